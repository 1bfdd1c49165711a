package app.spectrum.com;

import android.content.Context;
import android.database.Cursor;

import app.spectrum.com.model.communicationsend;

/**
 * Communication status codes and a shade-list request.
 */
public class message {
    static final String URLShade = "http://shade-server.example/colors/shades.php";
    public static final int COMM_STATUS_NOT_PROCESSED = 1;
    public static final int COMM_STATUS_PROCESSED = 2;
    public static final int COMM_STATUS_ERROR = 3;
    public static final int COMM_STATUS_RESET = 100;

    /**
     * Always returns the communicationsend created here, holding the success flag and the response
     * (null when the request failed). Exceptions are swallowed.
     */
    static communicationsend DataMessagetoServer(Context context, int limit) {
        Boolean success=false;
        communicationsend commsend=new communicationsend();
        try {
            DatabaseHelper.getInstance(context);
            Cursor cursor=null;
            // cursor is never assigned, so it is only closed when present
            if (cursor != null) {
                cursor.close();
            }

            //call php get method from client
            String responsemsg = customhttpclient.executeHttpGet(URLShade+"?mode=list&startlimt=1&endlimit=1000");
            System.out.println("required url is :"+URLShade+"?mode=list&startlimt=1&endlimit=1000");
            // Matches "success" or "nodata" case-insensitively anywhere in the response.
            if (responsemsg.toLowerCase().indexOf("success") > -1) {
                responsemsg = responsemsg.replaceFirst("SUCCESS\\n", "");
                success = true;
            } else if (responsemsg.toLowerCase().indexOf("nodata") > -1) {
                success = true;
            }
            commsend.setResponse(responsemsg);
        } catch (Exception ex) {
        } finally {
            commsend.setSuccess(success.booleanValue());
        }
        return commsend;
    }
}
