package jp.quatenex.line.android.sdk.auth.info;

/**
 * One-time password issued by the account server: the OTP stays in the app, its id goes to LINE.
 */
public final class OtpData {

    private final String otp;

    private final String otpId;

    public OtpData(String otp, String otpId) {
        this.otp = otp;
        this.otpId = otpId;
    }

    public final String getOtp() {
        return otp;
    }

    public final String getOtpId() {
        return otpId;
    }

    @Override
    public final String toString() {
        // The OTP itself stays out of the log.
        return "OtpData [otpId=" + otpId + ", otp=****]";
    }
}
