package com.evrivo.lvl;

import android.content.Context;

import com.samsung.zirconia.Zirconia;

public class ZirconiaChecker extends EvrivoLicenseChecker
{
  Zirconia zirconia;
  /**
   * Volatile and shared by all instances. It stays NO_CHECKED, which isLicensed treats as
   * licensed, until a callback writes it.
   */
  static volatile CheckResult result = CheckResult.NO_CHECKED;

  private ZirconiaLicenseListener listener = new ZirconiaLicenseListener(this);

  public ZirconiaChecker(Context context)
  {
    super(context);
  }

  @Override
  public final CheckResult checkLicense()
  {
    return result;
  }

  @Override
  public final boolean isLicensed()
  {
    return result != CheckResult.NOTLICENSED;
  }
}
