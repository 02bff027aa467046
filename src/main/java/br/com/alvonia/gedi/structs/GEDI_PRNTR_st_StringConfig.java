/*
 * Text print settings: an android Paint plus line spacing and offset, both 0 unless given.
 */
package br.com.alvonia.gedi.structs;

import android.graphics.Paint;

public class GEDI_PRNTR_st_StringConfig {
	public Paint paint;
	public int lineSpace;
	public int offset;

	public GEDI_PRNTR_st_StringConfig() {
		lineSpace = 0;
		offset = 0;
	}

	public GEDI_PRNTR_st_StringConfig(Paint paint) {
		this.paint = paint;
		lineSpace = 0;
		offset = 0;
	}

	public GEDI_PRNTR_st_StringConfig(Paint paint, int lineSpace, int offset) {
		this.paint = paint;
		this.lineSpace = lineSpace;
		this.offset = offset;
	}

	@Override
	public GEDI_PRNTR_st_StringConfig clone() {
		GEDI_PRNTR_st_StringConfig stringConfig = new GEDI_PRNTR_st_StringConfig();
		// Paint is mutable, so the clone gets its own copy through Paint's copy constructor; a
		// null paint stays null.
		stringConfig.paint = paint == null ? null : new Paint(paint);
		stringConfig.lineSpace = lineSpace;
		stringConfig.offset = offset;
		return stringConfig;
	}
}
