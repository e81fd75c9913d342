// Stand-in for the BASS_FX add-on (native, in no registry): only the members the app calls. See BASS.
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_FX_FREESOURCE = 0x10000;

    public static int BASS_FX_TempoCreate(int chan, int flags) {
        return BASS.createTempo(chan, flags);
    }
}
