/*
 * Computes and caches a loudness curve for each audio file, as a list of level-and-time points.
 * One shared instance keeps the results in a synchronized list. postLoadAudio queues decoding on a
 * one-thread executor, so files are processed one at a time in call order. Each worker pass holds
 * the list's lock while it decodes, stores the result and notifies each registered listener with
 * the path. Lookups by path read that cache, and release shuts the worker down and drops the
 * instance so the next getInstance builds a new one.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.AudioDecoder;

public class AudioTrackDbPool {
	static private AudioTrackDbPool pool;
	
	private final List<AudioDbData> audioDatas;
	private ExecutorService executorService;
	private List<VideoIconLoadListener> loadListeners;	
	
	private AudioTrackDbPool(){
		audioDatas = Collections.synchronizedList(new ArrayList<AudioTrackDbPool.AudioDbData>());
		executorService = Executors.newFixedThreadPool(1);
		loadListeners = new ArrayList<VideoIconLoadListener>();
	}
		
	static public synchronized AudioTrackDbPool getInstance() {
		if (pool == null) {
			pool = new AudioTrackDbPool();
		}
		return pool;
	}
	
	/**
	 * Scans every entry, so if a path were stored twice the last match decides; returns false when
	 * the path is absent.
	 */
	public synchronized boolean checkAudioDecode(String path) {
		boolean isDecode=false;
		synchronized (audioDatas) {
			for(int i=0;i<audioDatas.size();i++){
				if(audioDatas.get(i).getPath().equals(path)){
					isDecode=audioDatas.get(i).isCache;
				}
			}
			return isDecode;
		}
	}
	
	public synchronized AudioDbData getAudioDbsFromPath(String path) {
		AudioDbData data=null;
		synchronized (audioDatas) {
			for(int i=0;i<audioDatas.size();i++){
				if(audioDatas.get(i).getPath().equals(path)){
					 data=audioDatas.get(i);
					 break;
				}
			}
			return data;
		}
	}
			
	/**
	 * Joins two bytes as a little-endian 16-bit sample: b1 is masked as the low byte, and b2 is
	 * sign-extended as the high byte, so 0x34, 0x12 gives 0x1234 = 4660.
	 */
	public short byte2short(byte b1, byte b2) {
		short out;
		out = (short) ((b2 << 8) | (b1 & 0xff));
		return out;
	}
	
	/**
	 * Averages the absolute 16-bit sample values and converts the mean to decibels. Samples 100
	 * and -300 (size 4) give amplitude 400 / 2 = 200, and 20 * log10(200) ≈ 46. Silence gives
	 * log10(0), which is negative infinity.
	 */
	public double pcm2DB(byte[] bytepcm, int size) {
		double sum = 0.0;
		double amplitude;
		double vol;
		double value;
		for (int i = 0; i < size; i += 2) {
			value = byte2short(bytepcm[i], bytepcm[i + 1]);
			sum += Math.abs(value);
		}
		if (size > 0) {
			amplitude = sum / (size / 2.0);
			vol = 20.0 * Math.log10(amplitude);
			return vol;
		} else {
			return 0;
		}
	}
	
	
	public synchronized void postLoadAudio(final AudioDecoder audio){
		if(audio==null){			
			return ;
		}
		try {
			if(TextUtils.isEmpty(audio.getPath())){
				return ;
			}		
			if(executorService!=null){
				executorService.execute(new Runnable() {				
					@Override
					public void run() {
						synchronized (audioDatas) {						
							for(int i=0;i<audioDatas.size();i++){
								// A path already cached is not decoded again; listeners are told
								// it is finished at once.
								if(audioDatas.get(i).getPath().equals(audio.getPath())){								
									for(int j=0;j<loadListeners.size();j++){									
										loadListeners.get(j).onFinish(audioDatas.get(i).getPath());							
									}
									return ;
								}
							}
							AudioDecoder decoder=new AudioDecoder();
							decoder.open(audio.getPath());
							byte[] bytepcm=null;
							AudioDbData data=new AudioDbData(decoder.getPath());						
							decoder.seek(0);
							while((bytepcm=decoder.readPacket())!=null&&bytepcm.length>1){
								decoder.moveToNextPacket();															 
								long msss = (long) decoder.getPlayTime();								
								// For silence, casting negative infinity to int gives
								// Integer.MIN_VALUE, whose abs stays negative, so the check below
								// turns it into 1.
								int volume = Math.abs((int) pcm2DB(bytepcm,bytepcm.length));								
								if(volume<=0){
									volume=1;
								}
								DBData dbData=new DBData(volume, msss);
								// Smoothing starts once two points are stored. A drop of more than
								// 5 from the last point gets 60% of the gap added back, so 40 then
								// 30 stores 36. A rise of more than 5 is cut by 70% of the gap, so
								// 30 then 42 stores (int) 33.6 = 33.
								if(data.getDbs().size()>1){
									if(dbData.db<data.getDbs().get(data.getDbs().size()-1).db){										
										int dDB=data.getDbs().get(data.getDbs().size()-1).db-dbData.db;										
										if(dDB>5){											
											dbData.db+=(int)(dDB*0.6f);		
										}
									}else if(dbData.db>data.getDbs().get(data.getDbs().size()-1).db){										
										int dDB=dbData.db-data.getDbs().get(data.getDbs().size()-1).db;										
										if(dDB>5){	
											dbData.db=(int)(dbData.db-dDB*0.7f);	
										}										
									}
								}
								data.addDbs(dbData);
								data.setCache(true);
								// The point past audio.getDuration() is still stored before stopping.
								if(msss>audio.getDuration()){
									break;
								}
								decoder.seek(msss + 0);									
							}
							decoder.release();
							audioDatas.add(data);
							if(loadListeners!=null){
								for(int i=0;i<loadListeners.size();i++){								
									loadListeners.get(i).onFinish(data.getPath());							
								}						
							}	
						}						
					}
				});
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Tasks already queued still run after shutdown. A later postLoadAudio on this instance is
	 * rejected by the executor, and that exception is caught and printed.
	 */
	public synchronized void release(){	
		executorService.shutdown();
		audioDatas.clear();	
		pool=null;
	}
	
	/**
	 * Listeners are only appended, so one added twice is notified twice for each finished path.
	 */
	public void setLoadListener(VideoIconLoadListener listener){
		if(loadListeners==null){			
			loadListeners=new ArrayList<AudioTrackDbPool.VideoIconLoadListener>();
		}
		loadListeners.add(listener);
	}
	
	public interface VideoIconLoadListener{
		void onFinish(String videoPath);
	}
	
	/**
	 * Result for one file: the points in decode order and a flag that becomes true once the first
	 * point is stored.
	 */
	public static class AudioDbData{
		private boolean isCache=false;
		private String path;//音频资源路径
		private List<DBData> dbs;//db集合
		
		public AudioDbData(String path) {
			this.path=path;
			dbs=new ArrayList<AudioTrackDbPool.DBData>();
		}
		
		public void addDbs(DBData db){			
			if(dbs==null){
				dbs=new ArrayList<AudioTrackDbPool.DBData>();
			}
			dbs.add(db);
		}
		
		public List<DBData> getDbs() {
			return dbs;
		}
		
		public String getPath() {
			return path;
		}
		
		public boolean isCache() {
			return isCache;
		}
		
		public void setCache(boolean isCache) {
			this.isCache = isCache;
		}
		
		public void setDbs(List<DBData> dbs) {
			this.dbs = dbs;
		}
		
		public void setPath(String path) {
			this.path = path;
		}
	}
	
	
	/**
	 * db holds the smoothed positive level, and time holds the decoder play time at that point.
	 */
	public static class DBData{
		public int db;
		public double time;
		
		public DBData(int db, double time) {
			super();
			this.db = db;
			this.time = time;
		}
	
		public int getDb() {
			return db;
		}
	
		public double getTime() {
			return time;
		}
	
		public void setDb(int db) {
			this.db = db;
		}
	
		public void setTime(double time) {
			this.time = time;
		}
		
	}
}
