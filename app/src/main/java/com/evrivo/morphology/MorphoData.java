package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.engine.sldUnicodeResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A morphology base (one language): the word set (TREE, INDX, RUL2, WORD) tells which rule set
 * each base form inflects by, RulesByLastChar (LCHR, CMAP) lists the rules that can have made a
 * word with a given last character. TEXT 0 holds the rule strings (see MorphoInflectionRule),
 * HEAD 0 three little-endian ints (dictionary id, language code, number of base forms), LANG the
 * texts. Words are single-byte (ISO-8859-1) strings; a word with other characters has no forms.
 */
public class MorphoData implements IDictionaryInfo {
    private sldPRC prc;
    private WordSet words;
    private RulesByLastChar rules;
    private byte[] text;
    private Hashtable ruleTexts = new Hashtable();
    private sldUnicodeResource strings;
    private int dictId;
    private int languageCode;
    private int wordCount;

    public void open(String dir, String name, sldPRC aPrc) throws sldExceptionResource {
        aPrc.open(dir, name);
        sldResource res = new sldResource();
        aPrc.getResource(res, "HEAD", 0);
        dictId = HexUtils.readInt(res.data, 0);
        languageCode = HexUtils.readInt(res.data, 4);
        wordCount = HexUtils.readInt(res.data, 8);
        aPrc.getResource(res, "TEXT", 0);
        text = new byte[res.size];
        System.arraycopy(res.data, 0, text, 0, res.size);
        words = new WordSet();
        words.open(aPrc);
        rules = new RulesByLastChar();
        rules.init(aPrc);
        strings = new sldUnicodeResource();
        strings.open(aPrc);
        prc = aPrc;
    }

    public void close() throws sldExceptionResource {
        if (prc != null) {
            prc.close();
            prc = null;
        }
    }

    public IDictionaryInfo getInfo() {
        return this;
    }

    /** The rule as {baseEnding, formEnding, names separated by '|'}. */
    private String[] getRuleText(MorphoInflectionRule rule) throws IOException {
        Integer key = new Integer(rule.getReferenceValue());
        String[] parts = (String[]) ruleTexts.get(key);
        if (parts == null) {
            String ruleText = rule.readReferencedValue(text, 0, text.length).toString();
            parts = ruleText.split("\t", -1);
            if (parts.length < 3)
                throw new IOException("bad rule " + ruleText);
            ruleTexts.put(key, parts);
        }
        return parts;
    }

    private static boolean isSingleByte(String word) {
        for (int i = 0; i < word.length(); i++)
            if (word.charAt(i) > 0xFF)
                return false;
        return word.length() > 0;
    }

    private boolean hasRule(String base, MorphoInflectionRule rule) throws IOException {
        Enumeration e = words.searchWord(base);
        while (e.hasMoreElements()) {
            if (rule.equals(e.nextElement()))
                return true;
        }
        return false;
    }

    /** The base forms that the word is a form of, in the order the rules give them. */
    public synchronized String[] getBaseForms(String word) throws IOException {
        ArrayList result = new ArrayList();
        if (isSingleByte(word)) {
            Enumeration e = rules.rules(word.charAt(word.length() - 1));
            while (e.hasMoreElements()) {
                OneCallParameters p = (OneCallParameters) e.nextElement();
                String[] rule = getRuleText(p.getRule());
                if (!word.endsWith(rule[1]) || p.getEndingLength() != rule[1].length())
                    continue;
                String base = word.substring(0, word.length() - rule[1].length()) + rule[0];
                if (base.length() > 0 && !result.contains(base) && hasRule(base, p.getRule()))
                    result.add(base);
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /** All forms of a base form, each with the names of the forms it stands for. */
    public synchronized WordForm[] getForms(String base) throws IOException {
        ArrayList forms = new ArrayList();
        ArrayList names = new ArrayList();
        if (isSingleByte(base)) {
            Enumeration e = words.searchWord(base);
            while (e.hasMoreElements()) {
                String[] rule = getRuleText((MorphoInflectionRule) e.nextElement());
                if (!base.endsWith(rule[0]))
                    continue;
                String form = base.substring(0, base.length() - rule[0].length()) + rule[1];
                int i = forms.indexOf(form);
                if (i == -1) {
                    forms.add(form);
                    names.add(new ArrayList());
                    i = forms.size() - 1;
                }
                String[] formNames = rule[2].split("\\|");
                for (int j = 0; j < formNames.length; j++)
                    ((ArrayList) names.get(i)).add(formNames[j]);
            }
        }
        WordForm[] result = new WordForm[forms.size()];
        for (int i = 0; i < result.length; i++) {
            ArrayList n = (ArrayList) names.get(i);
            result[i] = new WordForm((String) forms.get(i), false, (String[]) n.toArray(new String[n.size()]));
        }
        return result;
    }

    public int getDictID() {
        return dictId;
    }

    public int getLanguageCode() {
        return languageCode;
    }

    public int getNumberOfWords() {
        return wordCount;
    }

    public int getPairLanguageCode() {
        return languageCode;
    }

    public String getText(int uiLanguageCode, int textCode) {
        String s = strings.getText(uiLanguageCode, textCode);
        if (s == null && (textCode == 2 || textCode == 7))
            s = sldConst.getLanguageNameByDefault(languageCode);
        return s;
    }
}
