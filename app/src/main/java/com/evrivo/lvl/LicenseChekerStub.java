package com.evrivo.lvl;

import android.content.Context;

public class LicenseChekerStub extends EvrivoLicenseChecker
{
  public LicenseChekerStub(Context context)
  {
    super(context);
  }

  @Override
  public final CheckResult checkLicense()
  {
    return CheckResult.LICENSED;
  }

  @Override
  public final boolean isLicensed()
  {
    return true;
  }
}
