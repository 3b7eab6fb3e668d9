/*
 * Keeps one TCP connection to the server named by the static SERVERIP and SERVERPORT, sends
 * encrypted parameter maps and hands each decrypted incoming message to the OnMessageReceived
 * listener. run() shows the progress dialog and, when no open socket exists, starts MyClientTask,
 * which opens the socket and reads until the stream ends. sendMessage and checkSocketConnected
 * only succeed while that socket is open, and stopClient closes it. The socket field is written on
 * the task's background thread and read by the other methods. Both directions use one text format:
 * AES/CBC with PKCS5 padding, Base64, then '+' and '&' swapped for bracketed tokens.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.cyreTra.Connect.Connect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TCPClient {
	
	private static final String aesEncryptionAlgorithm = "AES";
	/**
	 * PKCS5 padding makes every ciphertext a multiple of 16 bytes; e.g. a 5-byte text gives 16
	 * bytes, which is 24 Base64 characters ending in "==".
	 */
	private static final String cipherTransformation = aesEncryptionAlgorithm + "/CBC/PKCS5Padding";
	private static final String yek = "YOUR_AES_KEY_001";
	private static final String yek_2 = "YOUR_AES_KEY_002";
	private static final String characterEncoding = "UTF-8";
	
	Context 				mContext;
	private MyProcessBar 	ProgressBar;
	private OnMessageReceived mMessageListener = null;
	private Socket 			socket;
	
	public static String SERVERIP = "";
	public static int SERVERPORT;
	
    public interface OnMessageReceived {
        void messageReceived(String message);
    }

	public TCPClient(Context ctx, OnMessageReceived listener) { 
        mMessageListener = listener;
        this.mContext = ctx;
        
        // The dialog is built once and reused: run() shows it, while a failed send, stopClient,
        // task cancel and task end dismiss it.
        ProgressBar = new MyProcessBar(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressBar.setCancelable(true);
    }
	/**
     * The method sends the message to the server through the socket.
     */
    public boolean sendMessage( HashMap<String, String> mapParameter ) {
    	// Returns false without writing when MyClientTask has not opened the socket yet or it has
    	// been closed.
    	if (socket != null && socket.isConnected() && !socket.isClosed()) {
    		try {
    		OutputStream os = socket.getOutputStream();
			// Connect.buildParameter turns the map into text, which is encrypted with yek_2 and
			// Base64-encoded, so the bytes written are ASCII.
			byte[] buffer = encrypt(Connect.buildParameter(mapParameter), true, yek_2).getBytes();
			os.write(buffer);
			os.flush();
			
			Log.i("TCPClient - sendMessage", Connect.buildParameter(mapParameter));
    		return true;
    		
			} catch (Exception e) {
				// Any encoding, cipher or write failure ends here, and the dialog is dismissed so
				// it does not stay up.
				e.printStackTrace();
				Log.i("TCPClient - sendMessage", "Message send failed. Caught an exception");
				
				if(ProgressBar != null && ProgressBar.isShowing())
					ProgressBar.dismiss();
				
				return false;
			}
    	}
    	Log.e("TCPClient - sendMessage", "Socket is NULL.");
    	
    	return false;
    }
    
    /**
     * Close the connection
     */
    public void stopClient() {
    	if(ProgressBar != null && ProgressBar.isShowing())
			ProgressBar.dismiss();
		
		try {
			// Closing the socket also makes the blocked read in MyClientTask throw an IOException,
			// so that task ends and its onPostExecute runs.
			if(socket != null) socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	public boolean checkSocketConnected() {
		if(socket != null && socket.isConnected() && !socket.isClosed())
    		return true;
    	
    	Log.e("TCPClient - checkSocketConnected", "Socket is NULL.");
    	return false;
	}
	
    public void run() {
    	try {
    		if(ProgressBar != null && !ProgressBar.isShowing())
    			ProgressBar.show();
    		
    		// A task is started only when there is no usable socket, so calling run() while
    		// connected just shows the dialog.
    		if(socket == null || !socket.isConnected() || socket.isClosed()  )
    			new MyClientTask(SERVERIP, SERVERPORT).execute();
		} catch (Exception e) {
			Log.e("TCPClient - run", "Error", e);
		}
    }
    
	public class MyClientTask extends AsyncTask<Void, String, Void> {

		String dstAddress;
	    int dstPort;
	    String response = "";
	    
	    MyClientTask(String addr, int port){
	        dstAddress = addr;
	        dstPort = port;
	    }

		@Override
        protected void onPreExecute(){
			// Cancelling here leads to onCancelled instead of onPostExecute, and onCancelled
			// dismisses the dialog.
			if( !NOTE.isNetworkAvailable(mContext ) ) {
                this.cancel(true);
			}
		}
		
		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			this.cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
	        try {
                // Stored in the outer field so sendMessage and stopClient can use it while this
                // thread blocks in read().
                socket = new Socket(dstAddress, dstPort);
                
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
	            byte[] buffer = new byte[4096];
	            InputStream inputStream = socket.getInputStream();
	             
                int bytesRead;

                // a message is published once its text decrypts whole: the shortest text that does
                // is one message, a message split over reads waits for its rest, and the text after
                // a message stays for the next one
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                      byteArrayOutputStream.write(buffer, 0, bytesRead);
                      // The whole buffered text is decoded again after each read; the buffer only
                      // ever holds bytes not yet published.
                      response = byteArrayOutputStream.toString("UTF-8");    
                      Log.i("info", response);

                      // Example: 24 characters of one message followed by 10 characters of the
                      // next; shorter prefixes give no text, length 24 decrypts and is published,
                      // the 10 characters remain and are tried again, and with no whole message
                      // among them they wait for the next read.
                      for (int end = 1; end <= response.length(); end++) {
                          // a message ends with its Base64 padding, never before it
                          String message = end < response.length() && response.charAt(end) == '=' ? "" : decrypt(response.substring(0, end), yek_2);
                          if (message.length() > 0) {
                              publishProgress(message);
                              response = response.substring(end);
                              // Setting end to 0 restarts the scan on the remaining text, since
                              // the loop's end++ makes the next try length 1.
                              end = 0;
                          }
                      }
                      // Only the unpublished remainder goes back into the buffer, so the next read
                      // appends to it.
                      byteArrayOutputStream.reset(); 
                      byteArrayOutputStream.write(response.getBytes("UTF-8"));
                }
	           
	        } catch (UnknownHostException e) {
	            e.printStackTrace();
	            response = "UnknownHostException: " + e.toString();
	        } catch (IOException e) {
	            e.printStackTrace();
	            response = "IOException: " + e.toString();
	        }finally{
	            // The socket is closed on every exit, so checkSocketConnected then reports false
	            // and run() will open a new connection.
	            if (socket != null) {
	                try {
	                    socket.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
			
			return null;
		}

		@Override
        protected void onProgressUpdate(String... values) {

			if (values[0].length() > 0) {
				mMessageListener.messageReceived(values[0]);
            }
        }
		
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // the connection failed or ended: the progress shown by run() goes
            if(ProgressBar != null && ProgressBar.isShowing())
            	ProgressBar.dismiss();
        }

    }
    
    private static byte[] decrypt( byte[] src, byte[] keyBytes, byte[] ivBytes ) throws
    	NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance(cipherTransformation);
		SecretKeySpec key = new SecretKeySpec(keyBytes, aesEncryptionAlgorithm);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
		return cipher.doFinal(src);

	}
    
	private static byte[] encrypt( byte[] plainBytes, byte[] keyBytes, byte[] ivBytes ) throws
		NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance(cipherTransformation);
		SecretKeySpec key = new SecretKeySpec(keyBytes, aesEncryptionAlgorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
		return cipher.doFinal(plainBytes);
	}
	
	/**
	 * Makes a 16-byte AES key from the UTF-8 bytes of key: a shorter key is right-padded with zero
	 * bytes and a longer one cut, e.g. a 20-byte string keeps its first 16 bytes.
	 */
	private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
		byte[] keyBytes = new byte[16];
		byte[] parameterKeyBytes = key.getBytes(characterEncoding);
		System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, 16));
		return keyBytes;
	}

	/**
	 * With isEncrypt false, or when encryption throws, the input is returned unchanged; otherwise
	 * the result is the Base64 text with the token swaps.
	 */
	public static String encrypt(String text, boolean isEncrypt, String keyen) {
		String temp = text;

		if( isEncrypt ) {
			try {
				byte[] results = encrypt(text.getBytes(characterEncoding), getKeyBytes(keyen), new byte[16]);
				text = Base64.encodeToString(results, Base64.NO_WRAP);
				// Pattern.quote is needed because replaceAll takes a regex, where '+' is a
				// quantifier.
				text = text.replaceAll(Pattern.quote("+"), "[[ADD]]");
				text = text.replaceAll(Pattern.quote("&"), "[[AMPERSAND]]");
				temp = text;
			} catch (Exception e) {
				Log.e("Error Encrypt", e.toString());
			}
		}
		
		return temp;
	}
	
	/**
	 * Reverses encrypt: tokens back to '+' and '&', Base64 decode, then AES decrypt. Empty input,
	 * bad Base64, a wrong length or bad padding all return the empty string, which the read loop
	 * takes to mean there is no whole message yet.
	 */
	public static String decrypt(String text, String keyde) {
		try {
			if( !text.equals("") ) {
				text = text.replace("[[ADD]]", "+");
				text = text.replace("[[AMPERSAND]]", "&");
				byte[] array = Base64.decode(text, Base64.NO_WRAP);
				
				byte[] decryptedData = decrypt(array, getKeyBytes(keyde), new byte[16]);
				return new String(decryptedData, characterEncoding);
			}
		} catch (Exception e) {
			Log.e("Error Decrypt", e.toString());
		}
		return "";
	}
}
