/*
 * Stores ad-report records (network requests, clicks and displays) in a local SQLite file so they
 * outlast the process, and rebuilds them into AdReport2 services at startup. start must run first.
 * It creates the single instance between AdReport2.restoring() and commitRestore(). The
 * constructor compiles shared insert and delete statements, then reads the stored rows back. The
 * static insert methods write rows and put the new row id on the reported object, and
 * commitCheckPoint later deletes rows up to given ids. The static entry points are synchronized
 * because they share one set of compiled statements and their bindings.
 */
package com.torroza.android.reports2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaLog;

public class ReportMgr2 {

	// Database Table Column names
	static private final String STATUS = "st";
	static private final String STATUS_TYPE = " INTEGER";

	static private final String TIMESTAMP = "ts";
	static private final String TIMESTAMP_TYPE = " INTEGER";

	static private final String SEQUENCE = "seq";
	/**
	 * As an INTEGER PRIMARY KEY, seq is SQLite's row id, so executeInsert returns it and the
	 * checkpoint deletes compare against it.
	 */
	static private final String SEQUENCE_TYPE = " INTEGER PRIMARY KEY";

	static private final String RESPONSE_TIME = "respTime";
	static private final String RESPONSE_TIME_TYPE = " INTEGER";

	static private final String POSITION = "pos";
	static private final String POS_TYPE = " TEXT";
	static private final String	POS_SEQ = "posSeq";
	static private final String	POS_SEQ_TYPE = " INTEGER";
	

	static private final String TAGID = "tagId";
	static private final String TAGID_TYPE = " TEXT";

	static private final String SOURCE = "source";
	static private final String SOURCE_TYPE = " TEXT";
	
	static private final String PRIMARY_KEY = " INTEGER PRIMARY KEY";

	static private final String BUYER = "buyer";
	static private final String BUYER_TYPE = " TEXT";

	static private final String PRU = "pru";
	static private final String PRU_TYPE = " TEXT";
	static private final String TEXT = " TEXT";
	static private final String INTEGER = " INTEGER";
	
	static private final String s_LogSubTag = "Database";
	/**
	 * Set once by start and never reset; the insert methods use it without a null check, so they
	 * require start to have run.
	 */
	private static ReportMgr2 s_ReportMgr = null;

	private final Context context;
	
	private static final String REQUEST_TABLE = "reqTable";
	private static final String CLICK_TABLE = "clickTable";
	private static final String DISPLAY_TABLE = "diplayTable";
	
	private final SQLiteDatabase writer;
	private final SQLiteDatabase reader;
		
	/**
	 * Compiled once in the constructor and reused for every call; bindings persist between
	 * executions, so binding and executing must happen under the class lock.
	 */
	private final SQLiteStatement insertRequestStmt;
	private final SQLiteStatement insertEventStmt;
	private final SQLiteStatement insertDisplayStmt;
	private final SQLiteStatement deleteRequestsStmt;
	private final SQLiteStatement deleteEventsStmt;
	private final SQLiteStatement deleteDisplayStmt;
	
    /**
     * Later calls do nothing. The restoring and commitRestore calls bracket the constructor, whose
     * row reading feeds services through AdReport2.findService.
     */
    public static synchronized void start(final Context cntxt) {
        if(s_ReportMgr == null) {
            AdReport2.restoring();
            s_ReportMgr = new ReportMgr2(cntxt);
            AdReport2.commitRestore();
        }
    }
    
	private ReportMgr2(Context cntxt) {
		this.context = cntxt;
		
		// The first time this is called is going to create the database
        final OpenHelper openHelper = new OpenHelper(this.context);
        
        writer = openHelper.getWritableDatabase();
        reader = openHelper.getReadableDatabase();
        
        // The column order here fixes the bind indexes in insert(service, request): position 1,
        // service id 2, status 3, timestamp 4, response time 5, tag 6.
        String sql = "insert into " + REQUEST_TABLE + 
        		"(" +
        		POSITION + "," + POS_SEQ + "," + STATUS + "," + TIMESTAMP + "," +
        		RESPONSE_TIME + "," + TAGID +
        		")" +
        		" values(?,?,?,?,?,?)";
        
        insertRequestStmt = this.writer.compileStatement(sql);
        
		
        sql = "insert into " + CLICK_TABLE +
        		"(" +
        		POSITION + "," + POS_SEQ + "," + 
        		TIMESTAMP + "," + TAGID +
        		")" +
        		" values(?,?,?,?)";
        
        insertEventStmt = this.writer.compileStatement(sql);
        
        sql = "insert into " + DISPLAY_TABLE +
        		"(" +
        		POSITION + "," + POS_SEQ + "," + 
        		TIMESTAMP + "," + TAGID + "," + 
        		BUYER + "," + PRU +
        		")" +
        		" values(?,?,?,?,?,?)";
        insertDisplayStmt = this.writer.compileStatement(sql);
        
        // Each delete removes every row whose seq is at or below the bound id, so one number
        // acknowledges all records up to it.
        sql = "delete from " + REQUEST_TABLE + " WHERE " + SEQUENCE + "<=?";
        deleteRequestsStmt = this.writer.compileStatement(sql);

        sql = "delete from " + CLICK_TABLE + " WHERE " + SEQUENCE + "<=?";
        deleteEventsStmt = this.writer.compileStatement(sql);

        sql = "delete from " + DISPLAY_TABLE + " WHERE " + SEQUENCE + "<=?";
        deleteDisplayStmt = this.writer.compileStatement(sql);

        // Restoring stored rows is part of construction, so it always happens inside start's
        // restoring bracket.
        selectAll();
	}
	
	/**
	 * Binds all six columns, then stores the new row id as request.adSequence, cast from long to
	 * int. A later checkpoint at or past that id deletes the row.
	 */
	public static synchronized void insert(final AdService2 service, final AdNetRequest request) {
		SQLiteStatement sql = s_ReportMgr.insertRequestStmt;
		sql.bindString(1, service.position);
		sql.bindLong(2, service.m_ServiceID);
		sql.bindLong(3, request.m_Status);
		sql.bindLong(4, request.m_Timestamp);
		sql.bindLong(5, request.responseTime);
		sql.bindString(6, request.tagId);
		
		request.adSequence = (int)sql.executeInsert();
		
		Log.d("insert record adnet: " + service.m_ServiceID + " tag:" + request.tagId + 
				" status:" + request.m_Status + " objSeq:" + request.objSeq + " adSeq:" + request.adSequence);
	}
	
	/**
	 * Writes nothing and leaves clickSequence unchanged when the tag or the service position is
	 * null; otherwise all four columns are bound and the new row id becomes clickSequence.
	 */
	public static synchronized void insert(final AdService2 service, final AdClick event) {
		if(event.tag != null && service.position != null) {
			SQLiteStatement sql = s_ReportMgr.insertEventStmt;
			sql.bindString(1, service.position);
			sql.bindLong(2, service.m_ServiceID);
			sql.bindLong(3, event.timestamp);
			sql.bindString(4, event.tag);
			
			event.clickSequence = (int)sql.executeInsert();
			
			Log.d("insert record click: " + service.m_ServiceID + " tag: " + event.tag + "pos: " + service.position);
		}
	}

	
	/**
	 * Unlike the click insert, a missing tag, buyer or pru still writes a row, with null in those
	 * columns.
	 */
	public static synchronized void insert(final AdService2 service, final AdDisplay event) {
			SQLiteStatement sql = s_ReportMgr.insertDisplayStmt;
			// Bindings of the previous display are cleared, so an unbound column stores null.
			sql.clearBindings();
			sql.bindString(1, service.position);
			sql.bindLong(2, service.m_ServiceID);
			sql.bindLong(3, event.timestamp);
			if(event.tag != null)
				sql.bindString(4, event.tag);
			if(event.buyer != null)
				sql.bindString(5, event.buyer);
			if(event.pru != null)
				sql.bindString(6, event.pru);
			
			event.dispSequence = (int)sql.executeInsert();
			
			Log.d("insert record display: " + service.m_ServiceID + " tag: " + event.tag + "pos: " + service.position);
	}

	
	/**
	 * Does nothing before start. Example: (5, 2, 0) deletes request rows with seq up to 5, click
	 * rows up to 2, and no display rows. Each delete runs on its own, so an exception in one skips
	 * the ones after it.
	 */
	static synchronized void commitCheckPoint(int adSeq, int clickSeq, int dispSeq) {
		if(s_ReportMgr != null) {
			SQLiteStatement sql = s_ReportMgr.deleteRequestsStmt;
			sql.bindLong(1, adSeq);
			sql.execute();
			
			sql = s_ReportMgr.deleteEventsStmt;
			sql.bindLong(1, clickSeq);
			sql.execute();
			
			sql = s_ReportMgr.deleteDisplayStmt;
			sql.bindLong(1, dispSeq);
			sql.execute();
			
			Log.i("deleted records, r:" + adSeq + " c:" + clickSeq + " d:" + dispSeq);
		}
	}
	
	/**
	 * A failure in one reader stops the later ones: if readClicks throws, displays are not
	 * restored, while requests already added stay. The exception is only logged, so construction
	 * still completes.
	 */
	private void selectAll() {
		try {
			readRequests();
			readClicks();
			readDisplays();
		} catch (Exception e) {
			TorrozaLog.w(s_LogSubTag, e.getMessage() + ":" + e.toString());
		}
	}
	
	/**
	 * Values are read by position with the x counter, so the read order must match this columns
	 * array.
	 */
	private void readRequests() {
		final String[] columns = new String[] { SEQUENCE, POSITION, POS_SEQ, STATUS, TIMESTAMP, RESPONSE_TIME, TAGID };
		
        Cursor cursor = this.reader.query(REQUEST_TABLE, columns, null, null, null, null, null);
        
        if (cursor.moveToFirst()) {
        	do {
        		int x = 0;
        		int adSeq = cursor.getInt(x++);
        		String pos = cursor.getString(x++);
        		int svcSeq = cursor.getInt(x++); 
        		int status = cursor.getInt(x++);
        		long timestamp = cursor.getLong(x++);
        		int respTime = cursor.getInt(x++);
        		String tagId = cursor.getString(x++);
        		
        		AdNetRequest r = new AdNetRequest(status, timestamp, tagId);
        		r.adSequence = adSeq;
        		r.responseTime = respTime;
        		
        		AdService2 adService = AdReport2.findService(pos, svcSeq);
        		// Each row overwrites the status, so the last row the query returns for a service
        		// decides it.
        		adService.status = status;
        		// The first row for a service whose timestamp is -1 sets it. The kept response
        		// time is the largest respTime plus the row's offset from that timestamp: with a
        		// service timestamp of 1000, a row at 1300 with respTime 200 gives 500, replacing
        		// any smaller value.
        		if(adService.timestamp == -1) {
        			adService.timestamp = timestamp;
        		}
        		int respDelta = (int)(respTime + (timestamp - adService.timestamp));
        		if(respDelta > adService.responseTime) {
        			adService.responseTime = respDelta;
        		}
        		// Only request rows set restored; services rebuilt only from clicks or displays
        		// keep their flag as it was.
        		adService.restored = true;
        		adService.addAdNetRequest(r);
        		
        		Log.d("read record adnet: " + svcSeq + " tag: " + tagId + "status: " + status);
        		
        	} while (cursor.moveToNext());
        }
        
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
	}
	
	private void readClicks() {
		final String[] columns = new String[] { SEQUENCE, POSITION, POS_SEQ, TIMESTAMP, TAGID };
		
        Cursor cursor = this.reader.query(CLICK_TABLE, columns, null, null, null, null, null);
        
        int i= 0;
        if (cursor.moveToFirst()) {
        	do {
        		int x = 0;
        		// The seq column is read and discarded, so restored clicks are not given their
        		// stored row id.
        		cursor.getInt(x++);
        		String pos = cursor.getString(x++);
        		int svcSeq = cursor.getInt(x++); 
        		long timestamp = cursor.getLong(x++);
        		String tagId = cursor.getString(x++);
        		
        		AdClick r = new AdClick(pos, tagId);
        		r.timestamp = timestamp;
        		
        		AdService2 adService = AdReport2.findService(pos, svcSeq);
        		// A stored click marks the service with status 1. A missing response time is taken
        		// as the gap between the click and the service timestamp, which the click sets when
        		// none is set yet (-1).
        		adService.status = 1;
        		if(adService.timestamp == -1) {
        			adService.timestamp = timestamp;
        		}
        		if(adService.responseTime == -1) {
        			adService.responseTime = (int)(timestamp - adService.timestamp);
        		}
        		adService.addClickEvent(r);
        		
        		Log.d("read click record: " + svcSeq + " tag: " + tagId);
        		// Counts the restored clicks for the summary log line.
        		i++;
        	} while (cursor.moveToNext());
        	Log.d("read total " + i + " click records");
        }
        
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
	}
	
	private void readDisplays() {
		// buyer and pru are not selected, so restored displays come back without them, and seq is
		// discarded as in readClicks.
		final String[] columns = new String[] { SEQUENCE, POSITION, POS_SEQ, TIMESTAMP, TAGID };
		
        Cursor cursor = this.reader.query(DISPLAY_TABLE, columns, null, null, null, null, null);
        
        if (cursor.moveToFirst()) {
        	do {
        		int x = 0;
        		cursor.getInt(x++);
        		String pos = cursor.getString(x++);
        		int svcSeq = cursor.getInt(x++); 
        		long timestamp = cursor.getLong(x++);
        		String tagId = cursor.getString(x++);
        		
        		AdDisplay r = new AdDisplay(pos, tagId);
        		r.timestamp = timestamp;
        		
        		AdService2 adService = AdReport2.findService(pos, svcSeq);
        		// The rules match readClicks: with a service timestamp of 1000 and responseTime
        		// -1, a display at 1400 sets the response time to 400.
        		adService.status = 1;
        		if(adService.timestamp == -1) {
        			adService.timestamp = timestamp;
        		}
        		if(adService.responseTime == -1) {
        			adService.responseTime = (int)(timestamp - adService.timestamp);
        		}
        		adService.addDisplayEvent(r);
        		
        		Log.d("read record display: " + svcSeq + " tag: " + tagId);
        	} while (cursor.moveToNext());
        }
        
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
	}

	/**
	 * This is a slight wrapper around the {@link SQLiteOpenHelper} class that hides its more
	 * complicated creation semantics.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		/**
		 * The database file name includes the value from TorrozaAdManager.getDCN(), so each such
		 * value has its own file.
		 */
		private static final String DATABASE_NAME = "Torroza_" + TorrozaAdManager.getDCN() + "_Cache.db";
		/**
		 * A stored file with a lower version goes through onUpgrade, which drops every table.
		 * onCreate runs only for a new file, so schema changes reach existing files only by
		 * raising this number.
		 */
		private static final int DATABASE_VERSION = 10;

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// seq needs no value on insert because SQLite assigns the row id; the insert
			// statements name their columns, so column order here does not matter.
			String sql = "CREATE TABLE " + REQUEST_TABLE + 
					"(" + 
					SEQUENCE + SEQUENCE_TYPE + "," +
					POSITION + POS_TYPE + "," +
					POS_SEQ + POS_SEQ_TYPE + "," +
					STATUS + STATUS_TYPE + "," +
					TIMESTAMP + TIMESTAMP_TYPE + "," +
					RESPONSE_TIME + RESPONSE_TIME_TYPE + "," +
					TAGID + TAGID_TYPE + "," +
					BUYER + BUYER_TYPE + "," +
					PRU + PRU_TYPE +
					")";
			
			db.execSQL(sql);
			
			sql = "CREATE TABLE " + CLICK_TABLE + 
					"(" + 
					SEQUENCE + SEQUENCE_TYPE + "," +
					POSITION + POS_TYPE + "," +
					POS_SEQ + POS_SEQ_TYPE + "," +
					TIMESTAMP + TIMESTAMP_TYPE + "," +
					TAGID + TAGID_TYPE +
					")";
			
			db.execSQL(sql);
			
			sql = "CREATE TABLE " + DISPLAY_TABLE + 
					"(" + 
					SEQUENCE + SEQUENCE_TYPE + "," +
					POSITION + POS_TYPE + "," +
					POS_SEQ + POS_SEQ_TYPE + "," +
					TIMESTAMP + TIMESTAMP_TYPE + "," +
					TAGID + TAGID_TYPE + "," +
					BUYER + BUYER_TYPE + "," +
					PRU + PRU_TYPE +
					")";
			
			db.execSQL(sql);
			
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("Re-created DB");
			db.execSQL("DROP TABLE IF EXISTS " + REQUEST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CLICK_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DISPLAY_TABLE);
			onCreate(db);
		}
	}
	
}
