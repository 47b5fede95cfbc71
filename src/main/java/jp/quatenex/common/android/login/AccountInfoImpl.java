/*
 * Immutable holder for the four account values; any of them may be null, and AccountInfo.EMPTY is
 * built with all four null.
 */
package jp.quatenex.common.android.login;

/**
 * 계정정보를 보관하는 객체<br>
 */
final class AccountInfoImpl implements AccountInfo {

	private final String userName;
	private final String email;
	private final String deviceEmail;
	private final String accountId;
	
	/**
	 * Values are stored as given, without validation or copying.
	 */
	AccountInfoImpl(final String userName, final String email, final String deviceEmail, final String accountId) {
		this.userName = userName;
		this.email = email;
		this.deviceEmail = deviceEmail;
		this.accountId = accountId;
	}

	@Override
	public final String getDeviceEmail() {
		return deviceEmail;
	}

	@Override
	public final String getEmail() {
		return email;
	}

	@Override
	public final String getUserName() {
		return userName;
	}

	@Override
	public final String getAccountId() {
		return accountId;
	}

}
