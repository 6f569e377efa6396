/*
 * Runs the system ping command against a host and turns each reply line into a round-trip time
 * sent to a Handler. The background thread copies the process output into a piped stream and calls
 * publishProgress after each chunk. onProgressUpdate runs on the UI thread and reads whole lines
 * from the other end of the pipe. The pipe must therefore exist before doInBackground starts,
 * which onPreExecute ensures. stop ends the process, and that ends the copy loop.
 */
package com.lib.network.socket;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lib.global.LOGS;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PingTask extends AsyncTask<String, Void, Void> {
    PipedInputStream 	inputStream;
    PipedOutputStream	outputStream;
    Process 			process;
    LineNumberReader reader;
    Handler sendHandler;
    private String CLASS_NAME = "PingTask" ;
    @Override
    protected void onPreExecute() {
        outputStream = new PipedOutputStream();
        try {
            inputStream = new PipedInputStream(outputStream);
            reader = new LineNumberReader( new InputStreamReader(inputStream) );
        }
        catch (IOException e) { e.printStackTrace(); cancel(true); }
    }
    /**
     * Removes pending what-0 messages, which are the kind onProgressUpdate sends. It then destroys
     * the ping process so the blocking read in doInBackground returns, and cancels the task.
     */
    public void stop()
    {
        Process p = process;
        Handler h = sendHandler;
        if( h != null )
            h.removeMessages(0);
        if( p != null )
            p.destroy();
        cancel(true);
    }
    public void setHandler( Handler handler )
    {
        sendHandler = handler;
    }
    @Override
    protected Void doInBackground(String... params) {
        try {
            // params[0] is the host. With -i 5 one probe goes out every five seconds, and the
            // command keeps running until the process is destroyed.
            process = Runtime.getRuntime().exec( "/system/bin/ping -i 5 "+params[0] );
            try
            {
                InputStream in = process.getInputStream();
                OutputStream out = process.getOutputStream();
                byte[] b = new byte[1024];
                int bytesRead;
                while( (bytesRead = in.read(b)) != -1 ) {
                    outputStream.write(b, 0, bytesRead);
                    publishProgress();
                }
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] CLOSED!!");
                if( out != null )
                    out.close();
                if( in != null )
                    in.close();
                if( outputStream != null )
                    outputStream.close();
            }
            finally{
                process.destroy();
                process = null;
            }
        } catch (IOException e) { e.printStackTrace(); }
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        try {
            if( inputStream != null )
                inputStream.close();
        } catch (IOException e) { e.printStackTrace(); }
    }
    @Override
    protected void onProgressUpdate(Void... values) {
        try {
            while(reader.ready()) {
                // Stays -1 for lines that have neither a time nor "Unreachable", so the handler
                // also receives -1 for those lines.
                int delay_value = -1;
                String retData = reader.readLine();
                if( retData == null )
                    break;
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] "+retData + "\n" + retData.indexOf("time")  + "\n" +  retData.indexOf("ms"));
                if(retData.indexOf("time") >= 0)
                {
                    // Takes the text between "time=" (skipped by the +5) and the space before
                    // "ms", then truncates the float: "time=12.3 ms" gives 12.
                    delay_value = (int)Float.parseFloat(retData.substring(retData.indexOf("time")+5, retData.indexOf("ms")-1));
                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] "+delay_value);
                }

                // Unreachable replies report 0, which overrides any value parsed above.
                if(retData.contains("Unreachable"))
                    delay_value = 0;

                if( sendHandler != null ) {
                    // A fresh Message has what 0, which matches the removeMessages(0) call in
                    // stop.
                    Message msg = new Message();
                    msg.arg1 = delay_value;
                    sendHandler.sendMessage( msg );
                }
            }
        } catch (IOException e) { e.printStackTrace(); }

    }
}
