/*
 * Checked exception that carries a GEDI_e_Ret result code alongside the usual message and cause.
 * The int constructors convert the code through GEDI_e_Ret.valueOf. Every constructor ends in one
 * of the two three-argument forms, passing null for a missing message or cause.
 */
package br.com.alvonia.gedi.exceptions;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;

public class GediException extends Exception {
	protected GEDI_e_Ret mErrorCode;

	public GediException(int errorCode) {
		this(errorCode, null, null);
	}

	public GediException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public GediException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		mErrorCode = GEDI_e_Ret.valueOf(errorCode);
	}

	public GediException(int errorCode, Throwable cause) {
		this(errorCode, null, cause);
	}

	public GediException(GEDI_e_Ret errorCode) {
		this(errorCode, null, null);
	}

	public GediException(GEDI_e_Ret errorCode, String message) {
		this(errorCode, message, null);
	}

	public GediException(GEDI_e_Ret errorCode, String message, Throwable cause) {
		super(message, cause);
		mErrorCode = errorCode;
	}

	public GediException(GEDI_e_Ret errorCode, Throwable cause) {
		this(errorCode, null, cause);
	}

	public GEDI_e_Ret getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		// getSimpleName makes subclasses report their own name. The output looks like
		// "GediException(CODE); Message: text; Cause: ...", and each of the last two parts appears
		// only when it is non-null.
		text.append(this.getClass().getSimpleName()).append('(').append(mErrorCode).append(')');
		if (getMessage() != null)
			text.append("; Message: ").append(getMessage());
		if (getCause() != null)
			text.append("; Cause: ").append(getCause());
		return text.toString();
	}
}
