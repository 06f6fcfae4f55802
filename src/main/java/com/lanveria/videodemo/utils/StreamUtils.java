/*
 * Helpers for closing streams, draining or skipping a stream, and splitting a byte stream into
 * length-prefixed frames. Each frame starts with four bytes that ProtoBufParser.bytesToInt turns
 * into a total length that counts those four bytes, so the body is that length minus four.
 * parseStream2Byte returns at most one body per call. When a body is only partly available, it
 * parks the bytes and the expected length in the VideoDataBuffer singleton and finishes the body
 * on a later call. DealNewData handles bytes left after a completed body, and bodies over 10240
 * bytes are skipped.
 */
package com.lanveria.videodemo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class StreamUtils {
    /**
     * 关闭输入流
     */
    public static boolean closeInputStream(InputStream in){
        // A null stream counts as closed, so the result is true; it is false only when close
        // throws.
        if(in != null){
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        
        return true;
    }
    
    public static boolean closeOutputStream(OutputStream ou){
        // Same contract as closeInputStream: true for null or a clean close, false after printing
        // the trace when close throws.
        if(ou!=null){
            try {
                ou.close();
            } catch (IOException e) {
                
                e.printStackTrace();
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 输入流转换成字节数组
     */
    public static byte[] parseStream2Array(InputStream in) throws IOException{
        // A null stream, or one whose available() reports zero, yields null rather than an empty
        // array.
        if(in!=null){
            int length = in.available();
            
            length = in.available();
            
            if(length>0){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The buffer is sized once from available(), but the loop reads until end of
                // stream, so data beyond that first estimate is still collected in chunks of this
                // size. Once this branch is entered, the finally block closes the stream even if
                // read throws.
                byte[] buffer = new byte[in.available()];
                try {
                    
                    int len = 0;
                    while((len = in.read(buffer))!=-1){
                        baos.write(buffer, 0, len);
                    }
                    
                    LogUtils.e("Parase", "222 Parase Length == " + baos.toByteArray().length+" Stream Len== "+ 0);
                    return baos.toByteArray();
                } finally{
                    in.close();
                }
            }
            
        }
        
        return null;
    }
    
    /**
     * Returns one complete frame body, or null when this call only buffered part of a body,
     * skipped an oversize one, found an unusable header or hit an exception, since every exception
     * is caught and dropped.
     */
    public static byte[] parseStream2Byte(InputStream in) throws IOException{
        if(in != null){
            byte [] byRtn = null;
            
            try
            {
                in.available();
                
                // A body left incomplete by an earlier call is being continued, so the first bytes
                // here are its tail, not a new header.
                if(VideoDataBuffer.getInstance().isDataPending())
                {
                    int packLen = VideoDataBuffer.getInstance().getDataLength();
                    
                    int bufferedLen = VideoDataBuffer.getInstance().getData().length;
                    
                    // packLen counts the 4 header bytes but the buffer holds only body bytes, so
                    // restLen is the missing body plus 4, which is why each test compares it with
                    // available() + 4. Example: iLen 1004 with 600 body bytes buffered gives
                    // restLen 404, so exactly 400 available bytes completes the 1000-byte body.
                    int restLen = packLen - bufferedLen;
                    
                    // More bytes buffered than the frame length means the saved state cannot
                    // belong to this frame, so it is dropped and this call returns null.
                    if(restLen < 0)
                    {
                        VideoDataBuffer.getInstance().setDataPending(false);
                    }
                    else if(restLen > in.available() + 4)
                    {
                        LogUtils.e("Parase", "003 Parase Length == " + restLen+" Stream Len== "+ in.available());
                        VideoDataBuffer.getInstance().setDataPending(true);
                        
                        byte[] bTmpF = new byte[in.available()];
                        
                        in.read(bTmpF);
                        
                        byte[] bTmpR = ByteUtils.append(VideoDataBuffer.getInstance().getData(), bTmpF);
                        
                        VideoDataBuffer.getInstance().setData(bTmpR);
                    }
                    else if(restLen == in.available() + 4)
                    {
                        LogUtils.e("Parase", "001 Parase Length == " + restLen+" Stream Len== "+ in.available());
                        // The available bytes are exactly the missing tail, so the joined array is
                        // the whole body and pending is cleared.
                        VideoDataBuffer.getInstance().setDataPending(false);
                        byte[] bTmpF = new byte[in.available()];
                        
                        in.read(bTmpF);
                        
                        byte[] bTmpR = ByteUtils.append(VideoDataBuffer.getInstance().getData(), bTmpF);
                        
                        byRtn = bTmpR;
                    }
                    else if(restLen < in.available() + 4)
                    {
                        LogUtils.e("Parase", "002 Parase Length == " + restLen+" Stream Len== "+ in.available());
                        // Only restLen - 4 bytes belong to this body: in the example above, with
                        // 900 bytes available, 400 are read. The remaining bytes start the next
                        // frame and go to DealNewData.
                        byte[] bTmpF = new byte[restLen - 4];
                        
                        in.read(bTmpF);
                        
                        byte[] bTmpR = ByteUtils.append(VideoDataBuffer.getInstance().getData(), bTmpF);
                        byRtn = bTmpR;
                        VideoDataBuffer.getInstance().setDataPending(false);
                        
                        DealNewData(in);
                    }
                    
                }
                else
                {
                
                
                    byte[] bLen = new byte[4];
                    
                    in.read(bLen);
                    
                    int iLen = 0;
                                    
                    if(bLen!=null)
                    {
                        iLen = ProtoBufParser.bytesToInt(bLen, 0);
                    }
                    
                    in.available();
                    
                    // iLen includes the header, so a header value of 1004 means a 1000-byte body;
                    // a zero or negative body reads nothing past the header.
                    int bodyLen = iLen - 4;
                    
                    if(bodyLen <= 0)
                    {
                        
                    }
                    else if(bodyLen > 10240)
                    {
                        LogUtils.e("Parase", "09090909 Parase Length =" + Arrays.toString(bLen)+" ");
                        // The oversize body is discarded with skipAll, which loops until every
                        // byte is skipped or throws; that exception is swallowed by the catch
                        // below.
                        skipAll(in, bodyLen);
                    }
                    else if(bodyLen == in.available())
                    {
                        VideoDataBuffer.getInstance().setDataPending(false);
                        LogUtils.e("Parase", "1 Parase Length == " + bodyLen+" Stream Len== "+ in.available());
                        // Only lengths strictly between 4 and 10240 are returned; otherwise the
                        // body bytes stay unread.
                        if(iLen > 4 && iLen < 10240)
                        {
                            byte[] bTmp = new byte[bodyLen];
                            in.read(bTmp);
                            byRtn = bTmp;
                        }
                        else
                        {
                            LogUtils.e("Parase", "1 无效数据");
                        }
                        
                    }
                    else if(bodyLen > in.available())
                    {
                        LogUtils.e("Parase", "3 Parase Length == " + bodyLen+" Stream Len== "+ in.available());
                        if(iLen > 4 && iLen <= 10240)
                        {
                            // The bytes so far and the full iLen are parked so that the next call
                            // resumes through the pending branch above.
                            VideoDataBuffer.getInstance().setDataPending(true);
                            
                            byte[] bTmp = new byte[in.available()];
                            
                            in.read(bTmp);
                            
                            VideoDataBuffer.getInstance().setDataLength(iLen);
                            VideoDataBuffer.getInstance().setData(bTmp);
                        }
                        else
                        {
                            VideoDataBuffer.getInstance().setDataPending(false);
                        }
                    }
                    else if(bodyLen < in.available())
                    {
                        LogUtils.e("Parase", "2 Parase Length == " + bodyLen+" Stream Len== "+ in.available());
                        if(iLen > 4 && iLen < 10240)
                        {
                            byte[] byTmp = new byte[bodyLen];
                            in.read(byTmp);
                            byRtn = byTmp;
                            
                            // Bytes left after this body begin another frame, which DealNewData
                            // either rewinds to or parks as pending.
                            DealNewData(in);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                
            }

            return byRtn;
        }
        
        return null;
    }
    
    /**
     * Inspects the header of the frame that follows a completed body without returning that frame.
     * mark(4) lets reset move back to just before the header when the whole next frame is present,
     * so the next parseStream2Byte call starts on that header. reset works only on streams that
     * support mark, and any exception it throws is swallowed.
     */
    private static void DealNewData(InputStream in)
    {
        if(in != null)
        {
            try
            {
                
                in.available();
                in.mark(4);
                
                byte[] bLen = new byte[4];
                
                in.read(bLen);
                
                int iLen = ProtoBufParser.bytesToInt(bLen, 0);
                
                in.available();
                
                int bodyLen = iLen - 4;
                
                if(bodyLen > 10240)
                {
                    skipAll(in, bodyLen);
                    return;
                }
                if(bodyLen == in.available())
                {
                    VideoDataBuffer.getInstance().setDataPending(false);
                    LogUtils.e("Parase", "111 Parase" + " Length == " + bodyLen+" Stream Len== "+ in.available());
                    if(iLen > 4 && iLen < 10240)
                    {
                        in.reset();
                    }
                }
                else if(bodyLen < in.available())
                {
                    LogUtils.e("Parase", "222 Parase" + " Length == " + bodyLen+" Stream Len== "+ in.available());
                    if(iLen > 4 && iLen < 10240)
                    {
                        in.reset();
                    }
                    
                }
                else if(bodyLen > in.available())
                {
                    LogUtils.e("Parase", "333  Parase" + " Length == " + bodyLen+" Stream Len== "+ in.available());
                    // A partial next frame is stored exactly as in parseStream2Byte, so the
                    // following call resumes it through the pending branch.
                    if(iLen > 4 && iLen <= 10240)
                    {
                        VideoDataBuffer.getInstance().setDataPending(true);
                        
                        byte[] bTmp = new byte[in.available()];
                        
                        in.read(bTmp);
                        
                        VideoDataBuffer.getInstance().setDataLength(iLen);
                        VideoDataBuffer.getInstance().setData(bTmp);
                    }
                    else
                    {
                        VideoDataBuffer.getInstance().setDataPending(false);
                    }
                }
            }
            catch(Exception e)
            {
                
            }
        }
    }
    
    /**
     * Fills data completely unless the stream ends first. offset is the count still missing, so
     * each read writes at data.length - offset. Example: with a 10-byte array, a first read of 4
     * leaves offset 6 and the next read starts at index 4. Any exception ends the loop quietly and
     * leaves the rest of data unchanged.
     */
    public static void readAll(InputStream in, byte[] data)
            throws IOException {
        if (in == null || data == null) {
            return;
        }
        int offset = data.length;
        try {
        while (offset > 0) {
            
            int num = in.read(data, data.length - offset, offset);
            if (num < 0) {
                break;
            }
            offset -= num;
        }
        }
        catch(Exception e)
        {
            return;
        }
    }

    public static void skipAll(InputStream in, int count) throws IOException {
        if (in == null) {
            return ;
        }
        // skip may skip fewer bytes than asked, so it repeats until count reaches zero; a result
        // of zero or less raises IOException.
        while (count > 0) {
            long skip = in.skip(count);
            if (skip <= 0) {
                throw new IOException("Socket closed.");
            }
            count -= skip;
        }
    }
}
