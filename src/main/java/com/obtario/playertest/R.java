package com.obtario.playertest;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
    	public final static int control_background=0x7f020036;
        public final static int ic_action_search=0x7f02003b;
        public final static int ic_launcher=0x7f02003c;
    }
    public static final class id {
        public final static int VideoLayout=0x7f090004;
        public final static int Spinner=0x7f090005;
    	public final static int Spinner2=0x7f090008;
    	public final static int Spinner3=0x7f090006;
    	public final static int OpenBtn=0x7f090007;
    	public final static int CloseMusicBtn = 0x7f09000a;
    	public final static int OpenMusicBtn = 0x7f090009;
    	public final static int CurrentTimeText = 0x7f09000c;
    	public final static int PauseMusicBtn = 0x7f09000b;
    	public final static int SeekBar = 0x7f09000e;
    	public final static int TotalTimeText = 0x7f09000d;
    	public final static int bufferText = 0x7f090010;
    	public final static int progressBar = 0x7f09000f;
    }
    public static final class layout {
        public final static int activity_test=0x7f030001;
    }
    public static final class string {
        public final static int app_name=0x7f040000;
    	public final static int choose_text=0x7f040001;
    	public final static int openvideo_text=0x7f040002;
    	public final static int change_music = 0x7f040004;
    	public final static int open_music = 0x7f040003;
    	public final static int pause_music = 0x7f040006;
    	public final static int resume_music = 0x7f040007;    	
    	public final static int close_music = 0x7f040005;
    }
}
