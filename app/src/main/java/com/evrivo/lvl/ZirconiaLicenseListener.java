package com.evrivo.lvl;

import com.samsung.zirconia.LicenseCheckListener;

final class ZirconiaLicenseListener
  implements EvrivoLicenseChecker.LicenseCheckCallback, LicenseCheckListener
{
  final ZirconiaChecker checker;

  ZirconiaLicenseListener(ZirconiaChecker checker)
  {
    this.checker = checker;
  }

  @Override
  public final void licenseCheckedAsInvalid()
  {
    // Only error code 11 is recorded as NOTLICENSED. Any other error code records ERROR, which
    // isLicensed still treats as licensed.
    if (this.checker.zirconia.getError() == 11)
    {
      ZirconiaChecker.result = EvrivoLicenseChecker.CheckResult.NOTLICENSED;
      return;
    }
    ZirconiaChecker.result = EvrivoLicenseChecker.CheckResult.ERROR;
  }

  @Override
  public final void licenseCheckedAsValid()
  {
    ZirconiaChecker.result = EvrivoLicenseChecker.CheckResult.LICENSED;
  }
}
