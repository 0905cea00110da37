/*
 * Defines the license checks each subclass must supply, and builds the concrete checker by
 * reflection from a class name held in a string resource.
 */
package com.evrivo.lvl;

import android.content.Context;

public abstract class EvrivoLicenseChecker
{
  protected Context context;

  public EvrivoLicenseChecker(Context context)
  {
    this.context = context;
  }

  // Creates the checker whose class name is given by a string resource
  public static EvrivoLicenseChecker createChecker(Context context)
  {
    String cls = context.getString(2131165185);
    EvrivoLicenseChecker checker = null;
    try
    {
      // The named class must extend this one and have a public constructor taking one Context; if
      // not, the exception is printed and null is returned.
      checker = (EvrivoLicenseChecker)Class.forName(cls).getConstructor(new Class[] { Context.class }).newInstance(new Object[] { context });
      return checker;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return checker;
  }

  public void destroy()
  {
  }

  public abstract CheckResult checkLicense();

  public abstract boolean isLicensed();

  public enum CheckResult
  {
    LICENSED, NOTLICENSED, ERROR, NO_CHECKED;
  }

  public interface LicenseCheckCallback
  {
  }
}
