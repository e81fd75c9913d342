/*
 * Converts opinion JSON into Opinion models and back with org.json. The list and string parsers
 * hand each object to parseOpinionData(JSONObject), which fills the fields. saveOpinionData writes
 * the same keys, so its output can be read back by that method. Dates travel as milliseconds:
 * Converter.serverTickToDate turns them into dates when reading, and Date.getTime produces them
 * when writing.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.models.Opinion;
import pl.k2.droidoaudioteka.utils.Converter;

public class JSONParserContentService {

    private static class OpinionDataSchema
    {
        public static final String Note = "Note";
        public static final String Sign = "Sign";
        public static final String Text = "Text";
        public static final String Status = "Status";
        public static final String CreationDate = "CreationDateInMilliseconds";
        public static final String LastChangeDate = "LastChangeDateInMilliseconds";
    }

    /**
     * Null or blank input gives an empty list. A malformed array or element throws a DataException
     * that carries the whole response text.
     */
    public static ArrayList<Opinion> parseOpinionDataList(String responseString) throws DataException {
        ArrayList<Opinion> opinions = new ArrayList<Opinion>();
        JSONArray jsonArray = null;
        try {
            if(responseString != null && responseString.trim().length() > 0) {
                jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    opinions.add(parseOpinionData(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException ex) {
            throw new DataException(responseString, ex, 10);
        }
        return opinions;
    }

    /**
     * There is no blank check here, so empty text fails in the JSONObject constructor. The null
     * replacement only affects the text stored in the DataException.
     */
    public static Opinion parseOpinionData(String responseString) throws DataException {
        Opinion data;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseString);
            data = parseOpinionData(jsonObject);
        } catch (JSONException e) {
            if(null == responseString) {
                responseString = "";
            }
            throw new DataException(responseString, e, 10);
        }
        return data;
    }

    /**
     * Note, Sign, Text and Status are required, and a missing one throws a DataException. A
     * missing date key reads as 0, which is passed to Converter as it is.
     */
    public static Opinion parseOpinionData(JSONObject jsonObject) throws DataException {
        Opinion data = new Opinion();
        try {
            data.setNote(jsonObject.getInt(OpinionDataSchema.Note));
            data.setSign(jsonObject.getString(OpinionDataSchema.Sign));
            data.setText(jsonObject.getString(OpinionDataSchema.Text));
            data.setStatus(jsonObject.getInt(OpinionDataSchema.Status));
            data.setCreationDate(Converter.serverTickToDate(jsonObject.optLong(OpinionDataSchema.CreationDate, 0)));
            data.setLastChangeDate(Converter.serverTickToDate(jsonObject.optLong(OpinionDataSchema.LastChangeDate, 0)));

        } catch (JSONException e) {
            throw new DataException(jsonObject.toString(), e, 10);
        }
        return data;
    }

    /**
     * A null Opinion returns null without throwing. A null date makes the ternary produce null,
     * and org.json put then leaves that key out, so a later parseOpinionData reads 0 for it.
     */
    public static JSONObject saveOpinionData(Opinion data) throws DataException {
        JSONObject o = new JSONObject();
        try {
            if(data == null)
                return null;
            o.put(OpinionDataSchema.Note, data.getNote());
            o.put(OpinionDataSchema.Sign, data.getSign());
            o.put(OpinionDataSchema.Text, data.getText());
            o.put(OpinionDataSchema.Status, data.getStatus());
            o.put(OpinionDataSchema.CreationDate, data.getCreationDate() != null ? data.getCreationDate().getTime() : null);
            o.put(OpinionDataSchema.LastChangeDate, data.getLastChangeDate() != null ? data.getLastChangeDate().getTime() : null);


        } catch (JSONException e) {
            throw new DataException(o.toString(), e, 10);
        }

        return o;
    }
}
