/*
 * A TCP client that opens a socket to a device address, sends raw bytes or text, and receives
 * replies by polling available() until enough bytes arrive or a wait limit passes. Each connect
 * replaces the socket and both buffered data streams, so sends and receives use whatever the last
 * successful connect opened and must come after it. Text replies are kept in str, and the parsing
 * helpers consume that buffer line by line, leaving the parsed parts in key and cont.
 */
package com.lib.network.socket;

import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class SocketClient implements Protocol, Globals {
    public final int CONNECTION_MANAGER_SOCKET = 0;
    public final int CONNECTION_STREAM_SOCKET = 1;
	protected Socket socket = null;
	protected DataInputStream inputStream = null;
	protected DataOutputStream outputStream = null;
	protected String str = null, key = null, cont = null;
    protected int errCode = 0;
    private String CLASS_NAME = "SocketClient.class";
	
	public SocketClient() {
	}
	
	/**
	 * The manager socket connects to the configured port and the stream socket to port + 1, so
	 * 9000 becomes 9001. A non-numeric port throws NumberFormatException from Integer.parseInt.
	 */
	protected int connection(DVRPC addr, int socketType) {
        if(socketType == CONNECTION_MANAGER_SOCKET)
        {
            if(connect(addr.getParam().getIpaddr(), Integer.parseInt(addr.getParam().getPort())) < 0)
                return -1;
        }
        else
        {
            // stream socket uses the next port
            if(connect(addr.getParam().getIpaddr(), Integer.parseInt(addr.getParam().getPort())+1) < 0)
                return -1;
        }

        return 0;
	}

    /**
     * Reconnects only the manager socket; any other type returns -1 without touching the current
     * socket.
     */
    public int reboot(DVRPC addr,int socketType) {
        if(socketType == CONNECTION_MANAGER_SOCKET)
        {
            int ret =  connect(addr.getParam().getIpaddr(), Integer.parseInt(addr.getParam().getPort()));
            if(ret < 0)
                return -1;
            else
                return ret;
        }
        else
            return -1;
    }
	
	/**
	 * Closes any existing socket first, so a client holds one connection at a time, then waits at
	 * most 5 seconds to connect. On failure it returns -1 and leaves the previous streams in the
	 * fields.
	 */
	private int connect(String strAddr, int port) {

        try {
            if (socket != null) {
                try { socket.close(); } catch (Exception ignored) {}
            }
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(strAddr,port);
            socket.connect(socketAddress,5*1000);
            outputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            inputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        } catch (Exception e) {
            if (socket != null) {
                try { socket.close(); } catch (Exception ignored) {}
            }
            e.printStackTrace();
            return -1;
        }

            return 0;
	}
	
	protected int sendBinary(byte data) {
		byte[] sendData = new byte[1];
		sendData[0] = data;
        try
        {
            // A 100 ms pause comes before each single-byte send; an interrupt just skips the
            // pause.
            Thread.sleep( 100 );
        }
        catch (Exception e) {}
        return sendBinary(sendData);
	}
	
	/**
	 * The flush pushes the bytes out of the BufferedOutputStream. A null stream before any connect
	 * also lands in the catch and returns -1.
	 */
	protected int sendBinary(byte[] data) {
		try {
			outputStream.write(data);
			outputStream.flush();
        } catch (Exception e) {
            LOGS.d("STREAM", e.toString());
            e.printStackTrace();
            return -1;
        }

        return 0;
	}
	
	/**
	 * Fills outbuf with exactly inbufSize bytes, reading at most 2048 per call, so 5000 bytes take
	 * three or more reads. Returns 0 when done, -1 on disconnect or exception, and -9 when no data
	 * appears within about 60 seconds (1200 polls of 50 ms). The wait restarts for each chunk.
	 */
	protected int recvBinary(byte[] outbuf, int inbufSize, boolean disalbeBlocking) {
        ByteUtil.clearByteArray(outbuf);
        if( inputStream == null )
            return -1;

        int bufferCount = 2048, nRead = -1, nBuffer = 0;

        try {
            while (inbufSize > 0) {
                if(isConnected() == false)
                {
                    LOGS.e(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] disconnected");
                    return -1;
                }

                // wait up to 1200 * 50 ms for data
                int miss_count = 0;
                nRead = inputStream.available();
                while (nRead <= 0)
                {
                    nRead = inputStream.available();
                    miss_count++;
                    Thread.sleep(50);

                    if(miss_count >= 1200)
                    {
                        LOGS.e(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] miss " + inbufSize);
                        return -9;
                    }
                }

                if (inbufSize > bufferCount) {
                    nRead = inputStream.read(outbuf, nBuffer, bufferCount);
                } else {
                    nRead = inputStream.read(outbuf, nBuffer, inbufSize);
                }

                if (nRead < 0) {
                    continue;
                }
                nBuffer += nRead;

                inbufSize -= nRead;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
	}
	
	/**
	 * Does the same exact-length read without the 2048 cap, polling every 100 ms for up to timeout
	 * seconds (timeout 3 gives 30 polls) before returning -9. A channel change flagged in
	 * DataManager is cleared and returns 0 at once, even with outbuf only partly filled.
	 */
	protected int recvBinaryEx(byte[] outbuf, int inbufSize, int timeout) {
		int nRead = 0, nBuffer = 0;
        ByteUtil.clearByteArray(outbuf);
		try {
			while( inbufSize > 0 ) {

                // wait up to timeout seconds, unless the channel is being changed
                int miss_count = 0;
                nRead = inputStream.available();
                while (nRead <= 0)
                {
                    nRead = inputStream.available();
                    miss_count++;
                    if(DataManager.getInstance().isChangeChannel()) {
                        DataManager.getInstance().setChangeChannel(false);
                        return 0;
                    }
                    Thread.sleep(100);

                    if(miss_count >= timeout*10)
                    {
                        return -9;
                    }
                }

				nRead = inputStream.read(outbuf, nBuffer, inbufSize );
				if( nRead < 0 ) {
					continue;
				}
				nBuffer += nRead;
				inbufSize -= nRead;
			}
        } catch (Exception e) { nRead = -1; }

        return nRead >= 0 ? 0 : -1;
	}

	public void disconnection() {
        LOGS.d(CLASS_NAME, (new Throwable()).getStackTrace()[0].getMethodName() +"[" + new Throwable().getStackTrace()[0].getLineNumber() +"] " );
        try {
			inputStream.close();
            outputStream.close();
			socket.close();
		} catch (Exception e) {}
	}

	/**
	 * Splits the next line of str at its first '=': "chid=3" sets key "chid" and cont "3". Returns
	 * -1 for a null or empty str and -2 when the line has no '='.
	 */
	protected int splitKey() {
		if( this.str == null || this.str.length() <= 0 ) return -1;
		String str = splitLine();
		int index = str.indexOf('=');
		if( index < 0 ) return -2;
		key = str.substring(0, index);
		cont = str.substring(index+1, str.length());
		return 0;
	}
    /**
     * Puts the part before the first ';' in key and replaces str with the rest of that line,
     * dropping any lines that followed; "a;b" gives key "a" and str "b".
     */
    protected int custom_splitKey() {
        if( this.str.length() <= 0 ) return -1;
        String str = splitLine();
        int index = str.indexOf(';');
        if( index < 0 ) return -2;
        key = str.substring(0, index);
        this.str = str.substring(index+1, str.length());
        return 0;
    }
	/**
	 * Removes and returns the text up to the first line feed (0x0A). With no line feed, the whole
	 * remainder is returned and str becomes null, which makes the next splitKey return -1.
	 */
	protected String splitLine() {
		if( this.str.length() <= 0 ) return null;
		String str = null;
		int pos = this.str.indexOf(0x0A);
		if( pos == -1 ) {
			str = this.str;
			this.str = null;
		} else if( pos != -1){
			str = this.str.substring(0,pos);
			this.str = this.str.substring(pos+1,this.str.length());
		}
		return str;
	}
	
	/**
	 * When szKey sorts after "chid" by compareTo, it is pushed back onto the front of str so it
	 * can be read again, and the method returns false; "name" is pushed back, "addr" is not.
	 */
	protected boolean checkNextLine(String szKey) {
		boolean rc = true;
		if( szKey.compareTo("chid") > 0 ) {
			str = (str == null) ? szKey : szKey + '\n' + str;
			rc = false;
		}
		
		return rc;
	}
	
	protected int sendText( String data ) {
		return sendBinary( data.getBytes() );
	}
	
	/**
	 * Reads one byte at a time until a NUL, waiting up to 6 seconds (60 polls of 100 ms) for each
	 * byte. Returns null on timeout, exception, end of stream, or more than bufsize bytes before
	 * the NUL, and decodes with the platform default charset.
	 */
	protected String recvText( int bufsize ) {
		if( inputStream == null ) return null;
		try {
			int i = 0;
			byte[] recvbuf = new byte[bufsize];
            int availByte = 0;
            int loopCount = 0;
            char temp;
            // read bytes until a NUL terminator
            while(true)
            {
                loopCount = 0;
                do {
                    try {
                        if( inputStream.available() > 0 )
                        {
                            availByte = inputStream.read();
                            break;
                        }
                        Thread.sleep(100);
                    }catch (Exception e)
                    {
                        return null;
                    }
                } while ( ++loopCount < 60);
                if( loopCount >= 60 )
                    return null;
                loopCount = 0;
                if( i >= bufsize ) {
                    return null;
                }
                if( availByte == -1 )
                    return null;
                temp = (char)availByte;
                if(temp==0)
                    break;
                recvbuf[i++] = (byte)availByte;
			}
	
			String recvString = new String(ByteUtil.divideByteArray(recvbuf, 0, i));
			return recvString;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Uses the same per-byte wait, returning the count at the NUL, -1 on timeout or exception, -2
     * past the size and -3 at end of stream. It stops without a NUL once index out_buffer_size is
     * written.
     */
    protected int recvByte(byte[] out_buffer, int out_buffer_size) {
        int i = 0;
        int availByte = 0;
        int loopCount = 0;
        char temp;
        do {
            try {
                do {
                    if (inputStream.available() > 0) {
                        availByte = inputStream.read();
                        break;
                    }
                    Thread.sleep(100);
                } while ( ++loopCount < 60);
            } catch (Exception e) {
                return -1;
            }
            if (loopCount >= 60)
                return -1;
            loopCount = 0;
            if (i > out_buffer_size)
                return -2;

            if (availByte == -1)
                return -3;

            temp = (char) availByte;
            if (temp == 0)
                return i;

            out_buffer[i] = (byte) availByte;
            if (i == out_buffer_size)
                return i;
            i++;
        }while (true);
    }


    protected int getInputstreamDataSize() {
        int readSize = -1;
        try {
            readSize = inputStream.available();
        } catch (Exception e) {
        }
        return readSize;
    }

    /**
     * SO_TIMEOUT is in milliseconds and only bounds blocking reads; the receive methods above poll
     * available() before they read.
     */
    protected void setTimeOut(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	protected int getTimeOut() throws SocketException {
		return socket.getSoTimeout();
	}

    public boolean isConnected() {
        if( socket == null)
            return false;

            return socket.isConnected();
    }
}
