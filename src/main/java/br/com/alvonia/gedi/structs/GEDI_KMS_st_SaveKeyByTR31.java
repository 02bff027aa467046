package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYPURPOSE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYTYPE;

/**
 * Plain data holder with public fields and no validation; every field is passed through as set.
 */
public class GEDI_KMS_st_SaveKeyByTR31 {
	/** KBPK index to encrypted key */
	public int uiKBPKKeyIndex;
	/** Index to the place where the key encrypted by KBPK is to be saved */
	public int uiTR31DataIndex;
	/** Type of key to be saved */
	public GEDI_KMS_e_KEYTYPE eKeyType;
	/** Purpose that the key will be used by application */
	public GEDI_KMS_e_KEYPURPOSE eKeyPurpose;
	/** Encrypted key string in TR31 format based on KBPK key. Example:
	 * D0096P0TE00N0000{ted key data} */
	public String abTR31Data;
	/** KSN used in case of DUKPT key usage. */
	public byte[] abKSN;

	/**
	 * Leaves both indexes at 0 and all references null until the fields are assigned.
	 */
	public GEDI_KMS_st_SaveKeyByTR31() {
	}

	/**
	 * @param uiKBPKKeyIndex KBPK index to encrypted key
	 * @param uiTR31DataIndex Index to the place where the key encrypted by KBPK is to be saved
	 * @param eKeyType Type of key to be saved
	 * @param eKeyPurpose Purpose that the key will be used by application
	 * @param abTR31Data Encrypted key string in TR31 format based on KBPK key. Example:
	 * D0096P0TE00N0000{ted key data}
	 * @param abKSN KSN used in case of DUKPT key usage.
	 */
	public GEDI_KMS_st_SaveKeyByTR31(int uiKBPKKeyIndex, int uiTR31DataIndex,
	                                 GEDI_KMS_e_KEYTYPE eKeyType,
	                                 GEDI_KMS_e_KEYPURPOSE eKeyPurpose, String abTR31Data,
	                                 byte[] abKSN) {
		this.uiKBPKKeyIndex = uiKBPKKeyIndex;
		this.uiTR31DataIndex = uiTR31DataIndex;
		this.eKeyType = eKeyType;
		this.eKeyPurpose = eKeyPurpose;
		this.abTR31Data = abTR31Data;
		// The KSN array is stored by reference, so later changes made by the caller to that array
		// are visible here.
		this.abKSN = abKSN;
	}
}
