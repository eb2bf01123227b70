// Stand-in for EliteTensura's voice config (read through ManasCore's ConfigRegistry).
package com.johnadmin.elitetensura.configs;

public class ETVoiceConfig {
    public Voice Voice = new Voice();

    public static class Voice {
        /** How long merged lines take to scroll up, in ms. */
        public int mergeScrollMs = 700;
        /** A line from the same speaker within this many ms joins the shown notice. */
        public int mergeWindowMs = 4000;
    }
}
