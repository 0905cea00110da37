package com.evrivo.lvl;

import android.content.Context;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

public class LVLChecker extends EvrivoLicenseChecker {
  // Salt for the obfuscator of the stored license data (placeholder values)
  private static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  public LVLCallbackWrapper callbackWrapper = new LVLCallbackWrapper(this);
  private LicenseChecker licenseChecker;
  private Context context2;
  
  public LVLChecker(Context context) {
    super(context);
    this.context2 = context;
  }

  @Override
  public final void destroy()
  {
    // Does nothing unless a LicenseChecker has been assigned.
    if (this.licenseChecker != null)
      this.licenseChecker.a();
  }

  @Override
  public final CheckResult checkLicense() {
    String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    ServerManagedPolicy.LicenseResponse response = new ServerManagedPolicy(this.context, new AESObfuscator(salt, this.context.getPackageName(), androidId)).b();
    // RETRY is reported as ERROR, and any response not listed falls through to NO_CHECKED.
    switch (response) {
      case RETRY:
        return CheckResult.ERROR;
      case LICENSED:
        return CheckResult.LICENSED;
      case NOT_LICENSED:
        return CheckResult.NOTLICENSED;
      case NOT_CHECKED:
        return CheckResult.NO_CHECKED;
      default:
        return CheckResult.NO_CHECKED;
    }
  }

  @Override
  public final boolean isLicensed() {
    String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    // Any response except NOT_LICENSED counts as licensed, so RETRY and NOT_CHECKED both give
    // true.
    return new ServerManagedPolicy(this.context, new AESObfuscator(salt, this.context.getPackageName(), androidId)).b() != ServerManagedPolicy.LicenseResponse.NOT_LICENSED;
  }

  /**
   * Implements both the app's callback marker and the licensing library's callback interface, and
   * keeps a reference to its owning checker.
   */
  public static class LVLCallbackWrapper
    implements LicenseCheckCallback, com.android.vending.licensing.LicenseCheckerCallback
  {
    final LVLChecker checker;

    public LVLCallbackWrapper(LVLChecker checker)
    {
      this.checker = checker;
    }
  }
}
