/*
 * Stores ad requests and clicks in a SQLite database so unsent report items survive restarts.
 * start opens the database once, reads every stored row back into AdReport services and then
 * stores the items that were left without a row. The insert methods write a row and give the item
 * its row sequence. commitCheckPoint deletes all rows up to the sequences that a delivered report
 * included.
 */
package com.torroza.android.reports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaLog;

public class ReportMgr {
	
	private static final String s_LogSubTag="Database";
	/**
	 * Assigned only after the constructor has read the stored rows, so inserts cannot run during
	 * that read.
	 */
	private static ReportMgr s_ReportMgr = null;
	    
	private static final String PRIMARY_KEY		= " INTEGER PRIMARY KEY";
	private static final String INTEGER			= " INTEGER";
	private static final String POS_TYPE		= " TEXT";
	private static final String TAGID_TYPE		= " TEXT";
	private static final String TEXT			= " TEXT";
	private static final String STATUS_TYPE		= INTEGER;
	private static final String RESPONSE_TIME_TYPE= INTEGER;
	/**
	 * An INTEGER PRIMARY KEY column aliases the SQLite rowid, so seq is the value that
	 * executeInsert returns.
	 */
	private static final String SEQUENCE_TYPE	= PRIMARY_KEY;
	private static final String TIMESTAMP_TYPE	= INTEGER;
	private static final String POS_SEQ_TYPE	= INTEGER;
	private static final String TYPE_TYPE		= INTEGER;
	
	private static final String SEQUENCE		= "seq";
	private static final String POSITION		= "pos";
	private static final String STATUS			= "st";
	private static final String TIMESTAMP		= "ts";
	private static final String RESPONSE_TIME	= "respTime";
	private static final String TAGID			= "tagId";
	private static final String POS_SEQ			= "posSeq";
	private static final String TYPE			= "type";
	
	private static final String REQUEST_TABLE	= "reqTable";
	private static final String EVENT_TABLE		= "eventTable";
	
	private final Context context;
	private final SQLiteDatabase  writer,reader;
	private final SQLiteStatement insertRequestStmt,insertEventStmt,deleteRequestsStmt,deleteEventsStmt;

	public static synchronized void start(Context context) {
		if(s_ReportMgr==null) {
			// Between restoring and commitRestore, AdService.addEvent skips inserting and
			// flushReport sends nothing.
			AdReport.restoring();
			s_ReportMgr=new ReportMgr(context);
			AdReport.commitRestore();
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {

	    private static final int DATABASE_VERSION = 4;
	    /**
	     * The file name includes the value of TorrozaAdManager.getDCN().
	     */
	    private static final String DATABASE_NAME="Torroza_"+TorrozaAdManager.getDCN()+"_Cache.db";

	    OpenHelper(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	 
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	    	String create_table = 
	    		"CREATE TABLE "+REQUEST_TABLE+"("+
	    			SEQUENCE 		+ SEQUENCE_TYPE +","+
	    			POSITION		+ POS_TYPE +","+
	    			POS_SEQ			+ POS_SEQ_TYPE +","+
	    			STATUS			+ STATUS_TYPE +","+
	    			TIMESTAMP		+ TIMESTAMP_TYPE +","+
	    			RESPONSE_TIME	+ RESPONSE_TIME_TYPE +","+
	    			TAGID			+ TAGID_TYPE +
	    		")";
	        db.execSQL(create_table);
	    	create_table = 
	    		"CREATE TABLE "+EVENT_TABLE+"("+
	    			SEQUENCE 		+ SEQUENCE_TYPE +","+
	    			POSITION		+ POS_TYPE +","+
	    			POS_SEQ			+ POS_SEQ_TYPE +","+
	    			TYPE			+ TYPE_TYPE +","+
	    			TIMESTAMP		+ TIMESTAMP_TYPE +","+
	    			TAGID			+ TAGID_TYPE +
	    		")";
	        db.execSQL(create_table);
	    }
	 
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion,
	            int newVersion) {
	        TorrozaLog.w(s_LogSubTag,"Re-created");
	    	// Any schema version change drops both tables, so queued unsent rows are lost.
	    	db.execSQL("DROP TABLE IF EXISTS "+ REQUEST_TABLE);
	    	db.execSQL("DROP TABLE IF EXISTS "+ EVENT_TABLE);
	        onCreate(db);
	    }

	}

	
	private ReportMgr (Context context) {
		this.context = context;
		
		OpenHelper openHelper = new OpenHelper(this.context);
		this.writer = openHelper.getWritableDatabase();
		this.reader = openHelper.getReadableDatabase();

		String statement = "insert into " + REQUEST_TABLE + "("
			+ POSITION + ","	+ POS_SEQ + "," + STATUS + "," + TIMESTAMP + ","
			+ RESPONSE_TIME + ","+ TAGID + ") values(?,?,?,?,?,?)";
		insertRequestStmt = writer.compileStatement(statement);

		statement = "insert into " + EVENT_TABLE + "("
			+ POSITION + ","	+ POS_SEQ + "," + TYPE + "," + TIMESTAMP + ","
			+ TAGID + ") values(?,?,?,?,?)";
		insertEventStmt = writer.compileStatement(statement);
        
		// Deletes every row up to the committed checkpoint, not just the rows that were sent.
		statement= "delete from "+REQUEST_TABLE+" WHERE "+SEQUENCE+"<=?";
		deleteRequestsStmt=writer.compileStatement(statement);
        statement= "delete from "+EVENT_TABLE+" WHERE "+SEQUENCE+"<=?";
		deleteEventsStmt=writer.compileStatement(statement);

		// Reads stored rows into AdReport during construction; failures are logged in selectAll.
		selectAll();
	}
	
	
	/*****************************
	 *   INSERT INTO REQUEST_TABLE
	 ****************************/
	public static synchronized void insert(AdService service,AdRequest request) {
		// Bind positions follow the column list of the compiled insert: pos, posSeq, st, ts,
		// respTime, tagId.
		SQLiteStatement insertStmt=s_ReportMgr.insertRequestStmt;
		insertStmt.bindString(1, service.position);
		insertStmt.bindLong(2, service.m_ServiceID);
		insertStmt.bindLong(3, request.m_Status);
		insertStmt.bindLong(4, request.m_Timestamp);
		insertStmt.bindLong(5, request.responseTime);
		insertStmt.bindString(6, request.tagId);
		
		// The new rowid becomes the request's adSequence, which later sets the report checkpoint.
		request.adSequence=(int)insertStmt.executeInsert();
	}

	public static synchronized void insert(AdService service,AdEvent event) {
		SQLiteStatement insertStmt=s_ReportMgr.insertEventStmt;
		insertStmt.bindString(1, service.position);
		insertStmt.bindLong(2, service.m_ServiceID);
		insertStmt.bindLong(3, event.type);
		insertStmt.bindLong(4, event.timestamp);
		insertStmt.bindString(5, event.tagId);
		
		// As for requests, the rowid becomes clickSequence and feeds the click checkpoint.
		event.clickSequence=(int)insertStmt.executeInsert();
	}

	static synchronized void commitCheckPoint(int adSequence,int clickSequence) {
		// Does nothing before start has run.
		if(s_ReportMgr!=null) {
			SQLiteStatement deleteStmt=s_ReportMgr.deleteRequestsStmt;
			deleteStmt.bindLong(1, adSequence);
	        deleteStmt.execute();
	        
	        deleteStmt=s_ReportMgr.deleteEventsStmt;
	        deleteStmt.bindLong(1, clickSequence);
	        deleteStmt.execute();
		}
	}
	
	private void selectAll() {
		try {
			// If reading requests throws, events are not read; the exception is only logged.
			readRequests();
			readEvents();
		} catch( Exception e) {
			TorrozaLog.w(s_LogSubTag, e.getMessage()+":"+e.toString());
		}
	}

	private void readRequests() {
		int i=0;
		String[] columns={
			ReportMgr.SEQUENCE,
			ReportMgr.POSITION,
			ReportMgr.POS_SEQ,
			ReportMgr.STATUS,
			ReportMgr.TIMESTAMP,
			ReportMgr.RESPONSE_TIME,
			ReportMgr.TAGID
		};
		Cursor c=reader.query(ReportMgr.REQUEST_TABLE, columns, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				i=0;
				int sequence=c.getInt(i++);
				String position=c.getString(i++);
				// posSeq is the id of the service the row belonged to; findService matches on it
				// together with position.
				int service=c.getInt(i++);
				int status=c.getInt(i++);
				long timestamp=c.getLong(i++);
				int responseTime=c.getInt(i++);
				String tagId=c.getString(i++);
				
				// The constructor computes a response time from the current time, so the stored
				// value is set right after.
				AdRequest r=new AdRequest(status, timestamp, tagId, null);
				r.adSequence=sequence;
				r.responseTime=responseTime;
				
				AdService s=AdReport.findService(position, service);
				// The service keeps the status of the last row read for it.
				s.status=status;
				// A service just created by findService has timestamp -1 and takes the first row's
				// timestamp.
				if(s.timestamp==-1)
					s.timestamp=timestamp;
				// Measures from the service start: service at 1000 and request at 1500 with
				// respTime 300 give 800. The service keeps the largest such value.
				responseTime=(int)(responseTime+(timestamp-s.timestamp));
				if(responseTime>s.responseTime)
					s.responseTime=responseTime;
				// adSequence is set, so addRequest leaves the status alone.
				s.addRequest(r);
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	private void readEvents() {
		int i=0;
		String[] columns={
			ReportMgr.SEQUENCE,
			ReportMgr.POSITION,
			ReportMgr.POS_SEQ,
			ReportMgr.TYPE,
			ReportMgr.TIMESTAMP,
			ReportMgr.TAGID
		};
	    Cursor c=reader.query(ReportMgr.EVENT_TABLE, columns, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				i=0;
				int sequence=c.getInt(i++);
				String position=c.getString(i++);
				int service=c.getInt(i++);
				int type=c.getInt(i++);
				long timestamp=c.getLong(i++);
				String tagId=c.getString(i++);

				AdEvent e=new AdEvent(tagId);
				e.clickSequence=sequence;
				e.type=type;
				e.timestamp=timestamp;

				AdService s=AdReport.findService(position, service);
				// A click implies a shown ad, so status is forced to 1.
				s.status=1;
				if(s.responseTime==-1)
					s.responseTime=(int)(timestamp-s.timestamp);
				// addEvent refuses a click when its service has no requests, and then that click
				// is not restored into memory.
				s.addEvent(e);
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

}
