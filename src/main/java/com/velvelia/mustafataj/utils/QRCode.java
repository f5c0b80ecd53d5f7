/*
 * Encodes text into a QR bit matrix with ZXing, renders that matrix as a black-and-white bitmap,
 * and writes the bitmap as a JPEG to external storage. Calls must come in order: one of the two
 * generate methods fills mContent, toBitmap reads it and caches the result in qrcodeBmp, and
 * saveQRCode compresses that cached bitmap. Each generate call replaces the previous matrix, and a
 * failed encode leaves mContent null.
 */
package com.velvelia.mustafataj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRCode 
{
	
	private Context mContext;
	private BitMatrix mContent;
	private QRCodeWriter writer;
	private Bitmap qrcodeBmp ;
	
	public QRCode(Context context)
	{
		this.mContext =context;
		this.writer = new QRCodeWriter();
	}
	
	public void generateQRCode(String content)
	{
		try 
		{
			int QR_WIDTH =400;
            int QR_HEIGHT = 400;
            // ZXing takes width then height; both are 400 here so the swapped order has no effect.
            // On WriterException mContent is cleared, so no earlier code is shown for this one.
            this.mContent = this.writer.encode(content, BarcodeFormat.QR_CODE, QR_HEIGHT, QR_WIDTH);
        } catch(WriterException e)
        {
        	e.printStackTrace();
        	Log.e("QR Error", "Error while trying to generate QR CODE");
        	this.mContent = null;
        }
	}
	
	/**
	 * Works the same as generateQRCode, but the matrix is 250 by 250 instead of 400 by 400.
	 */
	public void generateBillQRCode(String bill)
	{
		try 
		{
			int QR_WIDTH =250;
            int QR_HEIGHT = 250;
            this.mContent = this.writer.encode(bill, BarcodeFormat.QR_CODE, QR_HEIGHT, QR_WIDTH);
		}catch(WriterException e)
		{
			e.printStackTrace();
        	Log.e("QR Error", "Error while trying to generate QR CODE");	
        	this.mContent = null;
		}
	}
	
	
	public Bitmap toBitmap()
	{
		// Throws NullPointerException if the last generate call failed or none has run yet.
		int height = this.mContent.getHeight();
		int width = this.mContent.getWidth();
		Bitmap bmp= Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Columns run in the outer loop and rows in the inner one. Each set module becomes a black
		// pixel and each clear one a white pixel, so the bitmap is exactly the matrix size with no
		// scaling.
		for(int x=0; x < width; x++)
		{
			for(int y=0; y< height; y++)
			{
				bmp.setPixel(x, y, this.mContent.get(x, y)? Color.BLACK: Color.WHITE);
			}
		}
		this.qrcodeBmp = bmp;
		return bmp;
	}
	
	/**
	 * Writes qrcodeBmp, which only toBitmap sets, to qrcode.jpg in the external storage root at
	 * quality 100 and replaces any earlier file. A missing directory or permission surfaces as
	 * FileNotFoundException and is only printed.
	 */
	public void saveQRCode()
	{
		File root = Environment.getExternalStorageDirectory();
		FileOutputStream outputStream = null;
		try
		{
			File file = new File(root, "qrcode.jpg");
			outputStream = new FileOutputStream(file);
			qrcodeBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			
		}catch(FileNotFoundException fnf)
		{
			fnf.printStackTrace();
		}finally
		{
			if(outputStream != null)
			{
				try
				{
					outputStream.close();
				}catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
	}

}
