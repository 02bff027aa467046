package com.cynebex.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * This class provides a set of API's that give access to
 * the printer through a local socket connection.
 *
 */

public class LPSDKClass {

    /**
     * The size of the response header: command echo, a 4-byte error code and a 2-byte data length.
     */
    private static final int SIZE_INITIAL_RECEIVE_PROTOCOL = 7;
    private static Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
    private int global_fontsize = 10;
    private int global_alignment = View.TEXT_ALIGNMENT_CENTER;
    private TableLayout tableLayout = null;
    private int [] colsWeight;
    /* Mutex to parallel-safe the socket communication */
    private Semaphore mutex = new Semaphore(1);
	private Socket socket;
	private DataOutputStream output;
	private DataInputStream input;
    private Context context;

    public LPSDKClass( Context context ) throws LPException {
        this.context = context;
        try {
            // Before connecting, a permission check is run for localhost port 2000. Any failure
            // there, like any failure in the socket setup below, is reported as IO_ERROR.
            SecurityManager securityManager = new SecurityManager();
            try{
                securityManager.checkConnect("localhost", 2000);
            }catch( NullPointerException npe ){
                LOGGER.severe("Exception creating socket10: " + npe.getMessage());
                throw new LPException( LPEnumErrorCode.IO_ERROR );
            }catch( SecurityException se ){
                LOGGER.severe("Exception creating socket11: " + se.getMessage());
                throw new LPException( LPEnumErrorCode.IO_ERROR );
            }catch( Exception se ){
                LOGGER.severe("Exception creating socket12: " + se.getMessage());
                throw new LPException( LPEnumErrorCode.IO_ERROR );
            }
        }catch(SecurityException se){
            LOGGER.severe("Exception creating socket21: " + se.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
        }catch( NullPointerException npe ){
            LOGGER.severe("Exception creating socket22: " + npe.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
        }catch( Exception se ){
            LOGGER.severe("Exception creating socket23: " + se.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
        }
	
        try {
			socket = new Socket("localhost", 2000);
		} catch (IOException e) {
            LOGGER.severe("Exception creating socket0: " + e.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
		}catch (SecurityException e) {
            LOGGER.severe("Exception creating socket1: " + e.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
		}catch (IllegalArgumentException e) {
            LOGGER.severe("Exception creating socket2: " + e.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
		}

        try {
            output = new DataOutputStream( socket.getOutputStream() );
        } catch (IOException e) {
            LOGGER.severe("Exception initializing outputstream: " + e.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
        }

        try {
            input = new DataInputStream( socket.getInputStream() );
        } catch (IOException e) {
            LOGGER.severe("Exception initializing inputstream: " + e.getMessage());
            throw new LPException( LPEnumErrorCode.IO_ERROR );
        }

        LOGGER.log(Level.INFO, "SOCKET INIT");

    }

	/**
	 * With this constructor the socket and context stay null, and only the given streams are set.
	 */
	protected LPSDKClass(DataOutputStream output, DataInputStream input) {
		this.output =output;
		this.input = input;
	}
	
    /**
     * Function that parses the response of a command so 
     * the error code can be extracted.
     * @param payload: Response of a command.
     * 
     * @return error: Type of Error
     */

    private LPEnumErrorCode getErrorCodeFromResponse( byte [] payload ){

        // Bytes 1-4 form a big-endian code; for example, 00 00 01 02 gives 258.
        int error = payload[1] & 0xFF;
        error *= 256; error += ( payload[2] & 0xFF );
        error *= 256; error += ( payload[3] & 0xFF );
        error *= 256; error += ( payload[4] & 0xFF );

        return LPEnumErrorCode.getReturn( error );
    }

    /**
     * Function that sends a command to the printer and gets a 
     * response.
     * @param command: LPCommandRequest type command.
     * @param payloadSend: Parameters for the command.
     * 
     * @return the received response, header included.
     */
    
    private byte[] sendReceive( LPCommandRequest command, byte[] payloadSend ) throws LPException{
        byte[] payload;
        byte[] payloadReceive;
        byte[] bytedata;
        int res;

        if( mutex == null ){
            LOGGER.severe("Mutex is null, throwing an internal error exception");
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
        }

        // The request is a command byte followed by a two-byte big-endian payload length, then the
        // payload. With no payload the length bytes stay 0. For example, a 300-byte payload gives
        // length bytes 1 and 44.
        if( payloadSend != null ){
            payload = new byte[payloadSend.length + 3];
        }else{
            payload = new byte[3];
        }

        //Send command
        payload[0] = command.getValue();

        //If there is data to send copy it into the final array
        if( payloadSend != null ){
            payload[1] = (byte)((payloadSend.length/256) % 256);
            payload[2] = (byte)(payloadSend.length % 256);
            System.arraycopy(payloadSend, 0, payload, 3, payloadSend.length);
        }
		
		//Accessing the socket is a critical region.
        try {
            // The lock is held from the write until the whole response is read, so two threads
            // cannot interleave requests and responses. Every failure path below releases it
            // before throwing, or later calls would block forever.
            mutex.acquire();
        } catch (InterruptedException e) {
            LOGGER.severe("Mutex exception: " + e.getMessage());
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
        }

        try {
            output.write(payload);
        } catch (IOException e) {
            LOGGER.severe("Write IO Exception: " +e.getMessage());
            mutex.release();
            throw new LPException( LPEnumErrorCode.IO_ERROR );
        }

        try {
            // The response header is 7 bytes. Byte 0 echoes the command, bytes 1-4 are a
            // big-endian error code, and bytes 5-6 are the big-endian length of the data that
            // follows.
            input.readFully(payloadReceive = new byte[SIZE_INITIAL_RECEIVE_PROTOCOL]);
            res = SIZE_INITIAL_RECEIVE_PROTOCOL;
        } catch (IOException e) {
            LOGGER.severe("Read IO Exception: " +e.getMessage());
            mutex.release();
            throw new LPException( LPEnumErrorCode.IO_ERROR );
        }
		
		//Check if message is correct
		if( res != SIZE_INITIAL_RECEIVE_PROTOCOL ){
			LOGGER.severe("Didn't receive expected length for header (" +  SIZE_INITIAL_RECEIVE_PROTOCOL + ") : " + res);
			mutex.release();
			throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}
		// A response whose first byte does not echo the sent command is rejected as
		// INTERNAL_ERROR.
		if( payloadReceive[0] != command.getValue() ){
			LOGGER.severe("Response first byte (" + payloadReceive[0] + ") not equals to expected (" + command.getValue() +")");
			mutex.release();
			throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}

		//Calculate total length of container
		final int containerSize = ((payloadReceive[5]&0xFF)<<8) | (payloadReceive[6]&0xFF);
        bytedata = new byte[containerSize + SIZE_INITIAL_RECEIVE_PROTOCOL];
        System.arraycopy(payloadReceive, 0, bytedata, 0, payloadReceive.length);
		//If the container size is 0, no data left to read off the socket
		if( containerSize > 0 ){
			try {
				// Reads the data directly after the 7 header bytes already copied, over as many
				// socket reads as it takes.
				input.readFully( bytedata, res, containerSize );
				res = containerSize;
			} catch (IOException e) {
                LOGGER.severe("Payload Read Exception: " +e.getMessage());
                mutex.release();
                throw new LPException( LPEnumErrorCode.IO_ERROR );
			}
			if( res != containerSize ){
                LOGGER.severe("Received len (" + res + ") differs from expected: " + containerSize);
                mutex.release();
                throw new LPException( LPEnumErrorCode.IO_ERROR );
			}
		}
        mutex.release();
        return bytedata;
    }

    @Override
    public void finalize() throws LPException{
		// After a close, mutex is null, so a second close or any later sendReceive throws
		// INTERNAL_ERROR instead of touching closed streams.
		if( mutex == null ){
			throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}
		try {
			// Waits for any request in progress before closing the streams.
			mutex.acquire();
		} catch (InterruptedException e) {
            LOGGER.warning("Exception acquiring mutex: " + e.getMessage());
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}
		
		try {
			output.close();
		} catch (IOException e) {
            LOGGER.severe("Exception closing outputstream: " + e.getMessage());
            mutex.release();
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}
        try {
			input.close();
		} catch (IOException e) {
            LOGGER.severe("Exception closing inputstream: " + e.getMessage());
            mutex.release();
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}
        try {
			// A stream-only instance has no socket.
			if( socket != null ){
				socket.close();
			}
		} catch (IOException e) {
            LOGGER.severe("Exception closing socket: " + e.getMessage());
            mutex.release();
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}

		mutex.release();
		mutex = null;
        LOGGER.info("SOCKET CLOSED.");
    }

    /**
     * Function that sends raw data to the buffer of the printer.
     * @param receipt: Receipt to print.
     * @throws LPException: NULL_PARAM, WRONG_SIZE_PARAM or the error returned by the printer.
     * 
     */
    public void printRawData( byte[] receipt ) throws LPException{
		//don't allow 0 length arrays
		if( receipt.length == 0 ){
            LOGGER.warning("Buffer empty, throwing exception.");
            throw new LPException( LPEnumErrorCode.NULL_PARAM );
		}

		//length of the array must be a multiple of 48
		if( receipt.length%48 != 0 ){
            LOGGER.warning("Buffer length is not multiple of 48, throwing exception.");
            throw new LPException( LPEnumErrorCode.WRONG_SIZE_PARAM );
		}

        //The data is sent 240 bytes at a time.
		final int MAX = 240;
		int dataLeft = receipt.length;
        byte[] partialData;
        byte[] response;
		LPEnumErrorCode retCode;
		// Data goes out in chunks of 240 bytes (5 rows of 48), and a printer error stops the loop.
		// For example, 528 bytes are sent as 240 from offset 0, 240 from offset 240, then the last
		// 48 from offset 480. The loop runs only while more than 240 bytes remain, so the last
		// chunk, even a full 240, is always sent below.
		for( int offset = 0; dataLeft > MAX; dataLeft -= MAX, offset++ ){
            partialData = new byte[MAX];
            System.arraycopy(receipt, offset * MAX, partialData, 0, MAX);
			response = sendReceive( LPCommandRequest.LP_PRINTER_APPEND_LINE, partialData );
			retCode = getErrorCodeFromResponse( response );
			
			if( retCode != LPEnumErrorCode.SUCCESS ){
                throw new LPException( retCode );
			}
		}
		partialData = new byte[dataLeft];
		System.arraycopy(receipt, (receipt.length - dataLeft), partialData, 0, dataLeft);
		response = sendReceive( LPCommandRequest.LP_PRINTER_APPEND_LINE, partialData );
		retCode = getErrorCodeFromResponse( response );
		if( retCode != LPEnumErrorCode.SUCCESS ){
            throw new LPException( retCode );
		}
    }
	

	private void startPrint() throws LPException{
		byte [] response = sendReceive( LPCommandRequest.LP_PRINTER_START_PRINT, null );
		LPEnumErrorCode retCode = getErrorCodeFromResponse( response );
		if( retCode != LPEnumErrorCode.SUCCESS ){
            LOGGER.warning("Error starting print process, throwing exception.");
            throw new LPException( retCode );
		}
	}

    /**
     * Function that returns the status of the printer.
     * @return LPEnumPrinterStatus: status decoded from the 4 byte payload.
     * @throws LPException: INTERNAL_ERROR or the error returned by the printer.
     *
     */

    public LPEnumPrinterStatus getPrinterStatus() throws LPException{
		int status;
		byte [] response = sendReceive( LPCommandRequest.LP_PRINTER_GET_STATUS, null );
		LPEnumErrorCode retCode = getErrorCodeFromResponse( response );
		if( retCode != LPEnumErrorCode.SUCCESS ){
            LOGGER.warning("Failed getting printer status, throwing exception.");
            throw new LPException( retCode );
		}
		// The status must arrive as exactly 4 data bytes, decoded big-endian from bytes 7-10.
		if( (((response[5]&0xFF)<<8) | (response[6]&0xFF) ) != 4 ){
            LOGGER.warning("Expected 4 bytes of payload with printer status.");
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}
		status = response[7] & 0xFF;
		status *= 256; status += ( response[8]  & 0xFF );
		status *= 256; status += ( response[9]  & 0xFF );
		status *= 256; status += ( response[10] & 0xFF );
		LPEnumPrinterStatus printerStatus = LPEnumPrinterStatus.getReturn( status );
        LOGGER.info("Returning printer status.");
        return printerStatus;
    }
	
	/**
     * Function that sets the density for the printer.
	 *
     * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     * @param density: Density value between 1 (lowest) to 10 (highest).
     */

    public void setPrinterPrintDepth( int density ) throws LPException{
        byte[] densityByte = new byte [1];
        // Maps density 1..10 to 70 + 5 * density, so 1 gives 75 and 10 gives 120. Other values are
        // rejected before anything is sent.
        switch( density ){
            case 1:
                densityByte[0] = 75;
                break;
            case 2:
                densityByte[0] = 80;
                break;
            case 3:
                densityByte[0] = 85;
                break;
            case 4:
                densityByte[0] = 90;
                break;
            case 5:
                densityByte[0] = 95;
                break;
            case 6:
                densityByte[0] = 100;
                break;
            case 7:
                densityByte[0] = 105;
                break;
            case 8:
                densityByte[0] = 110;
                break;
            case 9:
                densityByte[0] = 115;
                break;
            case 10:
                densityByte[0] = 120;
                break;
            default:
                LOGGER.severe("The density level is out of range.");
                throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
        }
        byte [] response = sendReceive( LPCommandRequest.LP_PRINTER_ADJUST_LEVEL, densityByte );
		LPEnumErrorCode retCode = getErrorCodeFromResponse( response );
		if( retCode != LPEnumErrorCode.SUCCESS ){
            LOGGER.severe("Error starting print process, throwing exception.");
            throw new LPException( retCode );
		}
    }	
	/**
     * Function that sets the font size for the printed text.
     *  @throws LPException: ERROR_INVALID_PARAM
     * @param fontsize:  font size.
     */

	 public void setPrinterPrintFontSize( int fontsize )throws LPException {
        // Only the lower bound is checked, and the value is used by later printText calls.
        if(fontsize<1){
                LOGGER.severe("Font size must be a positive value.");
                throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
        }
	 	LOGGER.info( "Font size set." );
	 	global_fontsize=fontsize;
	 }


    /**
     * Function that sets the alignment configuration for the printed text.
     *
     * @param alignment: 0 = ALIGN LEFT, 1 = CENTRE, 2 = ALIGN RIGHT.
     */

	 public void setPrinterPrintAlignment( int alignment ){
        // Maps 0, 1 and 2 to View text alignment constants. Any other value falls back to center
        // without an error.
        switch( alignment ){
            case 0:
			global_alignment=View.TEXT_ALIGNMENT_TEXT_START;
                LOGGER.info( "Alignment LEFT." );
                break;
            case 1:
			global_alignment=View.TEXT_ALIGNMENT_CENTER;
                LOGGER.info( "Alignment CENTER." );
                break;
            case 2:
			global_alignment=View.TEXT_ALIGNMENT_TEXT_END;
                LOGGER.info( "Alignment RIGHT." );
                break;
            default:
                LOGGER.warning( "The alignment is out of range, the default value centered will be placed." );
			global_alignment=View.TEXT_ALIGNMENT_CENTER;
                break;
        }

	 }

    /**
     * Feed line function
     *
     * @param lines: Number of lines
     * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     */

	 public void printerFeedLines( int lines ) throws LPException{
		// 48 zero bytes form one all-white row of 384 dots. Each line is a separate round trip to
		// the printer.
		byte[] blankline = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
		// Zero is rejected along with negative counts.
		if(lines>0){
			for(int i=0;i<lines;i++){
				printRawData(blankline);
			}
		}else{
                LOGGER.severe("Number of lines can't be negative.");
                throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
		}
	 }
	 
	 /**
     * Function for printing a blank area in the receipt
     *
	 * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     * @param numlines: Number of lines of the area
     * @param heightofline: Number of pixels of each line
     */
	 
	 public void printBlankLines( int numlines,int heightofline )throws LPException{
		// At most 100 lines are allowed. The area is numlines * heightofline pixels high at the
		// 384-pixel row width. For example, 10 lines of 24 pixels give 240 rows, which is 11520
		// bytes or 48 chunks of 240.
		if( numlines > 100 ){
                LOGGER.severe("The number of lines exceeded the maximum value");
                throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
		}

        if( numlines > 0  && heightofline > 0 ){
			
            ImageView iv = new ImageView(context);
            iv.setBackgroundColor(Color.WHITE);
            iv.layout(0, 0,384,numlines*heightofline);

            Bitmap bitmap=getBitmapFromView(iv);

            byte[] bufferToPrint = bitmapToMono(bitmap);
		
			printRawData(bufferToPrint);
		}else{
                LOGGER.severe("Number of lines or height can't be negative or zero.");
                throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
		}
    }

    /**
     * Function that sends a text string to the printer buffer.
     * 
     * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     * @param text: text that will be printed on the receipt.
     */

    public void printText( String text )throws LPException{
		printText(text,global_fontsize,global_alignment);
    }

	/**
     * Function that allows to specify font size and alignment for a string to print
     * 
     * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     * @param text: text to be printed
     * @param size: font size to print.
     * @param alignment: View text alignment value.
     */
	private void printText( String text, int size,int alignment )throws LPException{
        // A null or empty text is rejected before any view is created.
        if(text==null || text.length()==0){
                LOGGER.severe("String not acceptable");
                throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
        }
		TextView textView = new TextView(context);
		textView.setText( text );
		// TextView treats this size as scaled pixels.
		textView.setTextSize(size) ;
		textView.setTypeface(Typeface.MONOSPACE);
		// The width is fixed at 384 pixels, one printer row. The height is measured as unspecified
		// so wrapped text gets its full height, then laid out to that height, which
		// getBitmapFromView reads back.
		textView.layout(0,0, 384, 0);
		textView.setTextAlignment(alignment);
        textView.measure(View.MeasureSpec.makeMeasureSpec(384, View.MeasureSpec.EXACTLY),  View.MeasureSpec.UNSPECIFIED);
        textView.layout(0,0, 384, textView.getMeasuredHeight());

		Bitmap bitmap = getBitmapFromView(textView);

        byte [] bufferToPrint  = bitmapToMono(bitmap);

        printRawData(bufferToPrint);
	
	}


	/**
     * Function that allows to specify font size for a string to print
     * 
     * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     * @param text: text to be printed
     * @param fontsize: font size to print.
     */

    public void printSpecifiedTypeText(String text,int fontsize) throws LPException{
		printText(text, fontsize,global_alignment);
    }


	/**
     * Function that allows to specify font size and alignment for a string to print
     * 
     * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     * @param text: text to be printed
     * @param fontsize: font size to print.
     * @param alignment: Alignment LEFT = 0 CENTER = 1 RIGHT = 2.
     */

    public void printSpecFormatText( String text,int fontsize,int alignment ) throws LPException{
		int align;
        // This uses the same 0/1/2 mapping as setPrinterPrintAlignment, but applies only to this
        // call and leaves the stored alignment unchanged.
        switch( alignment ){
            case 0:
			align=View.TEXT_ALIGNMENT_TEXT_START;
                LOGGER.info( "Alignment LEFT." );
                break;
            case 1:
			align=View.TEXT_ALIGNMENT_CENTER;
                LOGGER.info( "Alignment CENTER." );
                break;
            case 2:
			align=View.TEXT_ALIGNMENT_TEXT_END;
                LOGGER.info( "Alignment RIGHT." );
                break;
            default:
			align=View.TEXT_ALIGNMENT_CENTER;
                LOGGER.warning( "The alignment is out of range, the default value centered will be placed." );
			break;
        }
		printText( text, fontsize, align);
	}

	/**
     * Print Bitmap
	 * 
	 * @throws LPException: ERROR_INVALID_PARAM or the error returned by the printer.
     * @param mBitmap: Bitmap object you want to print.
	 * @param alignment: Alignment LEFT = 0 CENTER = 1 RIGHT = 2.
     * @param bitmapsize:  1 = 24, 2 = 48, 3 = 72, 4 = 96, 5 = 120, 6 = 144, 7 = 168, 8 = 192, 9 = 216, 10= 240, 
						   11 = 264, 12 = 288, 13 = 312, 14 = 336, 15 = 360, 16 = 384 pixels. Invalid values will be set to 10.
     */

    public void printBitmap( int alignment, int bitmapSize, Bitmap mBitmap ) throws LPException{
		if( mBitmap == null ){
            LOGGER.severe("Bitmap not acceptable.");
            throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
		}
        // An out-of-range size falls back to 10 (240 pixels) instead of failing.
        if( bitmapSize < 1 || bitmapSize > 16 ){
            bitmapSize = 10;
            LOGGER.warning("bitmapsize not acceptable, bitmapsize is now 10.");
        }
        // The target width is bitmapSize * 24 pixels, and the height keeps the aspect ratio. For
        // example, with size 10 a 480x200 bitmap becomes 240 wide at ratio 0.5, so 100 high.
        double  scaleRatio = (double)bitmapSize*24.0/mBitmap.getWidth();
        double  targetHeight= mBitmap.getHeight()*scaleRatio;

        ImageView iv = new ImageView(this.context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmapSize*24, (int)Math.ceil(targetHeight));

        iv.setLayoutParams(params);
        iv.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, 24*bitmapSize, (int)Math.ceil(targetHeight), false));

        RelativeLayout rl = new RelativeLayout(this.context);
        // The container is always one full 384-pixel row wide, so the result stays a whole number
        // of 48-byte rows whatever the image width.
        rl.layout(0, 0, 384,(int)Math.ceil(targetHeight) );

        rl.addView(iv);

		// Unlike text alignment, an invalid value here throws instead of falling back to center.
		switch( alignment ){
			case 0:
				rl.setGravity(Gravity.LEFT);
				break;
			case 1:
				rl.setGravity(Gravity.CENTER);
				break;
			case 2:
				rl.setGravity(Gravity.RIGHT);
				break;
			default:
				LOGGER.severe("Alignment is not a valid value.");
				throw new LPException( LPEnumErrorCode.ERROR_INVALID_PARAM );
		}


        Bitmap bitmap=getBitmapFromView(rl);

        byte[] bufferToPrint = bitmapToMono(bitmap);
		
		printRawData(bufferToPrint);
	}
	
	/**
     * Function to perform a print job according to the requested configurations.
     */

    public void printerPerformPrint( int Feedlines) throws LPException{
		// Feed lines are added before printing starts, so Feedlines must be at least 1 or the job
		// fails before it starts.
		printerFeedLines(Feedlines);
		startPrint();
	}

	public int getPrinterFwVersion() throws LPException{
		int version;
		byte [] response = sendReceive( LPCommandRequest.LP_PRINTER_GET_FW_VERSION, null );
		LPEnumErrorCode retCode = getErrorCodeFromResponse( response );
		if( retCode != LPEnumErrorCode.SUCCESS ){
            LOGGER.warning("Failed getting printer firmware version, throwing exception.");
            throw new LPException( retCode );
		}
		// The version must arrive as exactly 4 data bytes, decoded big-endian from bytes 7-10.
		if( (((response[5]&0xFF)<<8) | (response[6]&0xFF) ) != 4 ){
            LOGGER.warning("Expected 4 bytes of payload with printer status.");
            throw new LPException( LPEnumErrorCode.INTERNAL_ERROR );
		}
		version = response[7] & 0xFF;
		version *= 256; version += ( response[8]  & 0xFF );
		version *= 256; version += ( response[9]  & 0xFF );
		version *= 256; version += ( response[10] & 0xFF );

        LOGGER.info("Returning printer fw version.");
		return version;
	}

    /**
     * Uses the size set by an earlier layout() call on the view. Bitmap.createBitmap rejects a
     * zero width or height.
     */
    private Bitmap getBitmapFromView(View view){
        final int width = view.getWidth();
        final int height = view.getHeight();

        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    private byte[] stringOfBitsToByteArray(String stringOfBits) {

        byte[] byteArray = new byte[stringOfBits.length()/8];
        int i=0;

        for( int j=0; j<stringOfBits.length()/8; j++ ){

            for (i=j*8; i< (j*8)+8; i++){
                byteArray[j] <<= 1;
                if (stringOfBits.charAt(i) == '1') {
                    byteArray[j] +=1;
                }else{
                    byteArray[j] +=0;
                }
            }
        }
        return byteArray;
    }

    private String bitmapBinarization(Bitmap bitmap){
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int size = width * height;
        int[] pixels = new int[size];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);


        StringBuilder Imgbytebuffer = new StringBuilder("");

        for (int i = 0; i < size; i++) {
            if( !(pixels[i] > 0xFF7C7C7C) ){

                Imgbytebuffer.append("1");

            }else{
                Imgbytebuffer.append("0");
            }

        }
        return Imgbytebuffer.toString();
    }

    /**
     * Packs 8 pixels per byte, most significant bit first, in row-major order, with a 1 for each
     * dark pixel. A 384-pixel-wide bitmap gives 384 / 8 = 48 bytes per row, which is the row size
     * printRawData expects. For example, 384x2 pixels is 768 pixels, giving 96 bytes or two
     * printer rows. If the pixel count is not a multiple of 8, size/8 truncates the result.
     */
    public static byte[] bitmapToMono(Bitmap colorbits){
        final int width = colorbits.getWidth();
        final int height = colorbits.getHeight();
        final int size = width * height;
        byte [] bResult   = new byte[size/8];
        int [] pixels = new int[size];

        colorbits.getPixels(pixels, 0, width, 0, 0, width, height);
        for( int i = 0, bInd = 0; i < size; ){
            // Moves to the next output byte at every multiple of 8 except 0, so pixel 8 starts
            // byte 1.
            if( ((i%8==0)&(i>0)) )
                bInd++;
            bResult[bInd] <<= 1;

            // Pixels are signed ARGB ints, so this is a signed comparison. A pixel not above the
            // threshold becomes a 1 bit, and lighter pixels become 0.
            if( !(pixels[i++] > 0xFF7C7C7C) ){
                bResult[bInd] += 1;
            }else{
                bResult[bInd] += 0;
            }
        }
        return bResult;
    }
}
