/*
 * Mutable settings for printing a picture: alignment, offset, width, height and a color flag. Any
 * value a constructor is not given defaults to LEFT alignment, 0 for offset, width and height, and
 * color off.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Alignment;

public class GEDI_PRNTR_st_PictureConfig {
	public GEDI_PRNTR_e_Alignment alignment;
	public int offset;
	public int width;
	public int height;
	public boolean color;

	public GEDI_PRNTR_st_PictureConfig() {
		this.alignment = GEDI_PRNTR_e_Alignment.LEFT;
		offset = 0;
		width = 0;
		height = 0;
		color = false;
	}

	public GEDI_PRNTR_st_PictureConfig(GEDI_PRNTR_e_Alignment alignment) {
		this.alignment = alignment;
		offset = 0;
		width = 0;
		height = 0;
		color = false;
	}

	public GEDI_PRNTR_st_PictureConfig(GEDI_PRNTR_e_Alignment alignment, int offset, int width, int height) {
		this.alignment = alignment;
		this.offset = offset;
		this.width = width;
		this.height = height;
		color = false;
	}

	public GEDI_PRNTR_st_PictureConfig(GEDI_PRNTR_e_Alignment alignment, int offset, int width, int height, boolean color) {
		this.alignment = alignment;
		this.offset = offset;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	/**
	 * Copies every field into a new instance through the full constructor, so edits to the copy
	 * never reach the original.
	 */
	@Override
	public GEDI_PRNTR_st_PictureConfig clone() {
		return new GEDI_PRNTR_st_PictureConfig(this.alignment, this.offset, this.width, this.height, this.color);
	}
}
