/*
 * Wraps one Speex codec. The constructor stores codeccode and calls init(), which creates the
 * Speex object and opens it at compression 1. encode, decode, getFrameSize, open and close pass
 * straight through to that object, so init() must run before any of them.
 */
package lanveria.speex;

public class SpeexUtils {
	protected final int speex_pt=101;
	protected   int codeccode;
	protected  final int framesize = 160;
	protected  final int DEFAULT_BITRATE = 64000;  //speex的采样频率FrameRate为50,每帧BlockSize(160)点数组，所以BitRate为64kbps
	public Speex speex;
	
    public SpeexUtils(int codeccode)
    {
    	this.codeccode=codeccode;
    	init();
    	
    }
    
	 //释放资源
	public void close()
	{
		speex.close();
	}
	
	
	 public int decode(byte encoded[], short lin[], int size)
	 {
		 return speex.decode( encoded, lin,  size);
		 
	 }
	 
	 public int encode(short lin[], int offset, byte encoded[], int size)
	 {
		return speex.encode( lin,  offset,  encoded,size);
		 
	 }
	
	 
	 public int getFrameSize()

	 {
		 
		return speex.getFrameSize();
		 
	 }
	
	 public void init() {

		 // Calling init() again replaces the Speex object without closing the old one.
		 speex=new Speex();
		  speex.init();
		 
	 }
	

	 
	 /**
	  * 打开采样器
	  *
	  * @param compression 质量参数
	  * @return -1失败，其它为采样数据大小
	 
	    */

	 public int open(int compression)

	 {
		 
		return speex.open( compression);
		 
	 }
	
	

}
