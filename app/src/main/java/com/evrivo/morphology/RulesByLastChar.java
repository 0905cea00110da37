package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.util.Enumeration;

public class RulesByLastChar extends FragmentedResourceAccessor
{
  public static final int RULES_IN_BLOCK = 2048;
  private int[] lastCharMap;
  private int size;

  public RulesByLastChar()
  {
    super(OneCallParameters.class);
    this.size = new OneCallParameters().sizeOf();
  }

  @Override
  protected void init(sldPRC prc)
    throws sldExceptionResource
  {
    super.init(prc);
    sldResource res = new sldResource();
    prc.getResource(res, "LCHR", 0);
    // Each entry is an unsigned 16-bit value, two bytes long. Entries c and c+1 bound the rules
    // for character c, so the table needs one entry beyond the highest character looked up.
    int len = res.size / 2;
    this.lastCharMap = new int[len];
    for (int i = 0; i < len; i++)
      this.lastCharMap[i] = HexUtils.readUnsignedShort(res.data, i * 2);
  }

  @Override
  protected String getResourceType()
  {
    return "CMAP";
  }

  @Override
  protected int getResource(int pos)
  {
    return pos / RULES_IN_BLOCK;
  }

  @Override
  protected int getResourceIndex(int pos)
  {
    // With 2048 rules per block, position 5000 falls in block 2 as rule 904, so its offset is 904
    // times the record size.
    return pos % RULES_IN_BLOCK * this.size;
  }

  public Enumeration rules(char lastChar)
  {
    return new RuleSetEnumeration(lastChar);
  }

  private class RuleSetEnumeration
    implements Enumeration
  {
    int curIndex;
    int lastIndex;
    boolean empty;

    // Falls back to the rules of entry 0 when the character has none
    public RuleSetEnumeration(char lastChar)
    {
      this.curIndex = RulesByLastChar.this.lastCharMap[lastChar];
      this.lastIndex = RulesByLastChar.this.lastCharMap[(lastChar + 1)];
      if (this.curIndex == this.lastIndex)
      {
        this.curIndex = RulesByLastChar.this.lastCharMap[0];
        this.lastIndex = RulesByLastChar.this.lastCharMap[1];
      }
      if (this.curIndex == this.lastIndex)
        this.empty = true;
    }

    // After the character's own rules, continues with the rules of entry 0
    @Override
    public boolean hasMoreElements()
    {
      if (this.empty)
        return false;
      if (this.curIndex == this.lastIndex)
      {
        // If the walk has already reached the end of entry 0's range, it stops. Otherwise it
        // switches to that range.
        if (this.lastIndex == RulesByLastChar.this.lastCharMap[1])
          return false;
        this.curIndex = RulesByLastChar.this.lastCharMap[0];
        this.lastIndex = RulesByLastChar.this.lastCharMap[1];
        if (this.curIndex == this.lastIndex)
          return false;
      }
      return true;
    }

    @Override
    public Object nextElement()
    {
      try
      {
        // The position advances after each fetch. A resource failure becomes an unchecked
        // IllegalStateException, because nextElement cannot throw checked exceptions.
        return RulesByLastChar.this.get(this.curIndex++);
      } catch (sldExceptionResource e) {
        e.printStackTrace();
        throw new IllegalStateException(e.getMessage());
      }
    }
  }
}
