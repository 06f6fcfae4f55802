/*
 * Holds a Speex echo state for 160-sample frames with a filter length of 100, opened in the
 * constructor and closed by free(). echo_playback keeps a copy of the last played frame, and
 * echo_ns returns 0.
 */
package lanveria.speex;

public class EchoCancellation {

    private Speex speex_echo;

    private short[] played;// size 160 8khz

    static final int framesize = 160;

    static final int filterlength = 100;

    public EchoCancellation() {
        speex_echo = new Speex();
        played = new short[framesize];
        if (speex_echo.echoinit(framesize, filterlength) == 0) {

        }

    }

    public int echo_ns(short[] PCM_data)// 声回消除
    {
        return 0;
    }

    public void echo_playback(short[] PCM_data) {
        // Input longer than 160 samples makes arraycopy throw.
        System.arraycopy(PCM_data, 0, played, 0, PCM_data.length);
    }

    public void free() {
        if (speex_echo != null) {
            speex_echo.echoclose();

        }

    }

}
