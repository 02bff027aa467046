/*
 * Mutable settings for printing a bar code: type, height, width, white space and alignment. Every
 * constructor sets alignment to CENTER except the five-argument one, which takes it as a
 * parameter.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Alignment;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_BarCodeType;

public class GEDI_PRNTR_st_BarCodeConfig {
	public GEDI_PRNTR_e_BarCodeType barCodeType;
	public int height;
	public int width;
	public int white_Space;
	public GEDI_PRNTR_e_Alignment alignment;

	public GEDI_PRNTR_st_BarCodeConfig() {
		this.alignment = GEDI_PRNTR_e_Alignment.CENTER;
	}

	/**
	 * Width is not supplied here, so it keeps its default of 0.
	 */
	public GEDI_PRNTR_st_BarCodeConfig(GEDI_PRNTR_e_BarCodeType barCodeType, int height, int white_Space) {
		this.barCodeType = barCodeType;
		this.height = height;
		this.white_Space = white_Space;
		this.alignment = GEDI_PRNTR_e_Alignment.CENTER;
	}

	public GEDI_PRNTR_st_BarCodeConfig(GEDI_PRNTR_e_BarCodeType barCodeType, int height, int width, int white_Space) {
		this.barCodeType = barCodeType;
		this.height = height;
		this.width = width;
		this.white_Space = white_Space;
		this.alignment = GEDI_PRNTR_e_Alignment.CENTER;
	}

	public GEDI_PRNTR_st_BarCodeConfig(GEDI_PRNTR_e_BarCodeType barCodeType, int height, int width, GEDI_PRNTR_e_Alignment alignment, int white_Space) {
		this.barCodeType = barCodeType;
		this.height = height;
		this.width = width;
		this.alignment = alignment;
		this.white_Space = white_Space;
	}

	/**
	 * Builds the copy through the five-argument constructor, so the copy keeps this alignment
	 * instead of being reset to CENTER. Changing the copy's fields leaves this instance unchanged.
	 */
	@Override
	public GEDI_PRNTR_st_BarCodeConfig clone() {
		return new GEDI_PRNTR_st_BarCodeConfig(this.barCodeType, this.height, this.width, this.alignment, this.white_Space);
	}
}
