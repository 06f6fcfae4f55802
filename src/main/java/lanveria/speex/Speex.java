package lanveria.speex;

public class Speex {

    /**
     * Compression level passed to open() by init().
     */
    private static final int DEFAULT_COMPRESSION = 1;

    public native int decode(byte encoded[], short lin[], int size);

    /**
     * 释放资源。
     */
    public native void close();

    /**
     * 编码数据。
     *
     * @param lin    线性数组
     * @param offset lin偏移量
     * @param encoded 结果点于存放数组
     * @param size   lin数据长度
     * @return 编码后长度
     */
    public native int encode(short lin[], int offset, byte encoded[], int size);

    /**
     * 获取采样数据大小。
     *
     * @return 采样大小
     */
    public native int getFrameSize();

    /**
     * 初始化。
     */
    public void init() {
        // The open() result (-1 on failure) is dropped, so a failed open goes unseen here.
        open(DEFAULT_COMPRESSION);
    }

    /**
     * 打开采样器
     *
     * @param compression 质量参数
     * @return -1失败，其它为采样数据大小
     */
    public native int open(int compression);

    /**
     * 统一线程方式初始化资源。
     */
    public static native int echoinit(int framesize, int filterlength);

    /**
     * 统一线程方式释放资源。
     */
    public static native void echoclose();

    /**
     * 统一线程方式处理放音数据。
     *
     * @param PCM_data 数据
     */
    public static native int echoplayback(short PCM_data[]);

    /**
     * 统一线程方式处理录音数据。
     *
     * @param PCM_data    录音数据
     * @param outPCM_data 处理后数据
     * @return 处理结果
     */
    public static native int echocapture(short PCM_data[], short outPCM_data[]);
}
