/*
 * Appends timestamped lines to a log file in the external cache directory and keeps it to about a
 * week. Before each append, log compares today with the file's last-modified day: a file untouched
 * for more than seven days is deleted, while one last touched one to six days ago is rewritten
 * through a temp file without its leading lines dated before the cutoff, which logfileRollback
 * counts. Days are compared at midnight via deleteTime, and every line starts with a date that
 * setLogDate parses back.
 */
package pl.k2.droidoaudioteka.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.Lh;

public class Logger {
    private static final String DEPRECETED_FILENAME = "logfile.log";
    private static String FILENAME = "audiologfile.log";
    private static long ONE_DAY = 24 * 3600 * 1000;// ONE_DAY in millis
    private static String TEMP_FILENAME = "temp.log";
    /**
     * Resolved once at class load from the application's external cache directory.
     */
    private static File _file = new File(AudiotekaApplication.getInstance().getExternalCacheDir(), FILENAME);
    private static File _temp = new File(AudiotekaApplication.getInstance().getExternalCacheDir(), TEMP_FILENAME);
    private static File _deprecatedFile = new File(AudiotekaApplication.getInstance().getExternalCacheDir(), DEPRECETED_FILENAME);
    /**
     * Matches the first ten characters of every _logcat timestamp, which is what setLogDate reads
     * back.
     */
    private static SimpleDateFormat _format = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat _logcat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS");
    /**
     * Retention in days, used both for the delete threshold and for the trim cutoff.
     */
    private static int _rollDate = 7;
    /**
     * When set, the next log call adds one day to the file's computed age.
     */
    private static boolean test = false;


    public static void log(String type, String msg){
        Calendar timePosted = Calendar.getInstance();
        Calendar fileCreationDate = Calendar.getInstance();
        String toLog = _logcat.format(timePosted.getTime()) + "   " + type + "   " + msg + "\n";
        int daysToTemp = 0;
        // File.lastModified returns 0 for a missing file, so a first call sees an age of thousands
        // of days, the delete has nothing to remove, and addToFile creates the file.
        fileCreationDate.setTimeInMillis(_file.lastModified());
        deleteTime(timePosted);
        deleteTime(fileCreationDate);



        //TEST PROPERTY    ------------------------------------
        if (test) {
            fileCreationDate.add(Calendar.DAY_OF_MONTH, -1);
            test = false;
        }
        //------------------------------------------------------

        daysToTemp = (int) daysDiff(timePosted, fileCreationDate);
        Lh.logPZ("DAYS DIFF: " + daysToTemp);
        if (daysToTemp > _rollDate)
            _file.delete();
        else if (daysToTemp > 0 && daysToTemp < _rollDate){
            BufferedReader reader = null;
            BufferedWriter writer = null;
            try {
                reader = new BufferedReader(new FileReader(_file));
                writer = new BufferedWriter(new FileWriter(_temp));
                String line = null;
                // Counts leading lines older than the cutoff, skips that many, and copies the rest
                // to the temp file, which then replaces the log.
                int daysToDelete = logfileRollback(timePosted, _rollDate, _file);
                for(int i = 0; i<daysToDelete; i++){ reader.readLine(); }
                while((line = reader.readLine()) != null){
                    writer.write(line);
                    writer.newLine();
                }
                writer.close();
                reader.close();
                _file.delete();
                _temp.renameTo(_file);
                // The old log file name is removed only after a successful trim.
                if(_deprecatedFile.exists()){
                    _deprecatedFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                try { if (reader != null) reader.close(); } catch (IOException e) { }
                try { if (writer != null) writer.close(); } catch (IOException e) { }
            }
        }
        // Appends even when trimming failed, since exceptions above are only printed.
        addToFile(toLog);
    }

    private static void addToFile(String toLog) {
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(_file, true);
            OutputStreamWriter out;
            out = new OutputStreamWriter(fOut);
            out.write(toLog);
            out.close();
        } catch (IOException e) {
            Lh.logPZ(e.getMessage());
            e.printStackTrace();
        }
    }
		
	/**
	 * Integer division truncates: 36 hours gives 1 day, 23 hours gives 0.
	 */
	private static long daysDiff(Calendar dateA, Calendar dateB){
		long differenceAsLong = dateA.getTimeInMillis() - dateB.getTimeInMillis();
		long differenceAsDays = differenceAsLong / ONE_DAY;
		return differenceAsDays;
	}
	
	/**
	 * Counts consecutive lines from the top whose date is at least a day before today minus
	 * rollDate, stopping at the first newer line. Example: on day N the cutoff is day N-7, so
	 * lines from day N-8 and earlier count and a line from day N-7 stops the count.
	 */
	private static int logfileRollback(Calendar dateToDeleteTo, int rollDate, File logFile) throws IOException, ParseException{
        int daysToDelete = 0;
        BufferedReader reader = new BufferedReader(new FileReader(logFile));

        Calendar dateToStartRollBackTo = rollBackCalendarDate(dateToDeleteTo, rollDate);
        String lastLineOfLog = reader.readLine();
        Calendar lastLogDate = setLogDate(lastLineOfLog);
        Lh.logPZ("DATE TO DELETE TO: " + dateToStartRollBackTo.getTime());
        Lh.logPZ("LAST LOG DATE: " + lastLogDate.getTime());
        Lh.logPZ("DAYS DIFF: " + daysDiff(dateToStartRollBackTo, lastLogDate));

        if(daysDiff(dateToStartRollBackTo, lastLogDate)  > 0){
            daysToDelete++;
            String line = null;
            while((line = reader.readLine()) != null){
                lastLogDate = setLogDate(line);
                Lh.logPZ("DATE TO DELETE TO: " + dateToStartRollBackTo.getTime());
                Lh.logPZ("LAST LOG DATE: " + lastLogDate.getTime());
                if((int) daysDiff(dateToStartRollBackTo, lastLogDate)  > 0){
                    daysToDelete++;
                } else {
                    break;
                }
            }
        }
        reader.close();
        return daysToDelete;
    }

    private static Calendar setLogDate(String line) throws IOException{
        Calendar lastLogDate = Calendar.getInstance();
        // Lines shorter than ten characters are parsed whole; unparseable dates become the start
        // of 1970, so such lines count as older than the cutoff.
        String rawDate = line.substring(0, Math.min(line.length(), 10)); //check according different user locales
        Lh.logPZ("log raw date:" + rawDate);
        try {
            lastLogDate.setTime(_format.parse(rawDate));
        } catch (ParseException e) {
            lastLogDate.set(1970, 0, 1, 0, 0, 0);
        }
        return lastLogDate;
    }



	private static Calendar rollBackCalendarDate(Calendar cal, int rollDate){
		long dateRollBack = cal.getTimeInMillis() - (rollDate * ONE_DAY);
		Calendar rolledBackCal = Calendar.getInstance();
		rolledBackCal.setTimeInMillis(dateRollBack);
		return rolledBackCal;
	}
	
	public static String getLogfilePath(){
		return _file.getAbsolutePath();
	}
	
	/**
	 * Zeroes the time fields in place so day differences compare midnights.
	 */
	public static void deleteTime(Calendar cal){
		int hourOfDay = 0;
		int minute = 0;
		int second = 0;
		int milisecond = 0;
		
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, milisecond);		
	}
}
