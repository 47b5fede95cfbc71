/*
 * Turns a JSON response string into a LocalDBResponseModel tree: parse reads the top-level status
 * and details, then fills ResponseData from the results array, cursor object and viewport object
 * through the static helpers below. Absent members give defaults rather than errors because opt
 * getters are used throughout: 0 for ints, the empty string for strings, NaN for doubles, and
 * empty lists or default-constructed objects for absent arrays and objects. A JSONException still
 * comes from text that is not a JSON object and from array entries of the wrong type. The parser
 * keeps only the input, so parse can be called more than once.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData;
import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Viewport;
import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Viewport.GeoPointCoordination;
import jp.quatenex.cafe.android.util.SafeParser;

public final class LocalDBResponseModelParser {
    /**
     * The raw JSON text; parse reads it afresh on each call.
     */
    private String json;

    public LocalDBResponseModelParser(String json) {
        this.json = json;
    }

    /**
     * Throws JSONException if the text is not a JSON object; the returned model always carries a
     * ResponseData, even when "responseData" is absent, in which case its results, cursor and
     * viewport are left unset.
     */
    public final LocalDBResponseModel parse() throws JSONException {
        JSONObject jsonObject = new JSONObject(this.json);
        LocalDBResponseModel responseModel = new LocalDBResponseModel();
        responseModel.setResultCode(jsonObject.optInt("responseStatus"));
        responseModel.setMessage(jsonObject.optString("responseDetails"));
        JSONObject responseDataObject = jsonObject.optJSONObject("responseData");
        ResponseData responseData = new ResponseData();
        if (responseDataObject != null) {
            responseData.setResults(parseResults(responseDataObject.optJSONArray("results")));
            responseData.setCursor(parseCursor(responseDataObject.optJSONObject("cursor")));
            JSONObject viewportObject = responseDataObject.optJSONObject("viewport");
            Viewport viewport = new Viewport();
            // Once "viewport" is present, its "center", "span", "sw" and "ne" objects are all read
            // without null checks, so each must be present for the optDouble calls below.
            if (viewportObject != null) {
                JSONObject nwObject = viewportObject.optJSONObject("center");
                JSONObject swObject = viewportObject.optJSONObject("span");
                JSONObject seObject = viewportObject.optJSONObject("sw");
                JSONObject neObject = viewportObject.optJSONObject("ne");
                // Each corner takes its lat and lng from one of the objects read above; a missing
                // lat or lng becomes NaN through optDouble.
                viewport.setNorthWest(new GeoPointCoordination().setLatitude(nwObject.optDouble("lat"))
                        .setLongitude(nwObject.optDouble("lng")));
                viewport.setNorthEast(new GeoPointCoordination().setLatitude(swObject.optDouble("lat"))
                        .setLongitude(swObject.optDouble("lng")));
                viewport.setSouthWest(new GeoPointCoordination().setLatitude(seObject.optDouble("lat"))
                        .setLongitude(seObject.optDouble("lng")));
                viewport.setSouthEast(new GeoPointCoordination().setLatitude(neObject.optDouble("lat"))
                        .setLongitude(neObject.optDouble("lng")));
            }
            // The viewport is attached even when the JSON had none, in which case its corners stay
            // unset.
            responseData.setViewport(viewport);
        }
        responseModel.setResponseData(responseData);
        return responseModel;
    }

    /**
     * Builds a Cursor from the "cursor" object, or returns a default Cursor when it is null; pages
     * are appended to the list getPages returns, so that getter has to return a non-null list.
     */
    private static ResponseData.Cursor parseCursor(JSONObject cursorObject) throws JSONException {
        ResponseData.Cursor cursor = new ResponseData.Cursor();
        if (cursorObject != null) {
            JSONArray pagesArray = cursorObject.optJSONArray("pages");
            if (pagesArray != null) {
                int i = 0;
                // The length is read once into c; getJSONObject throws JSONException for an entry
                // that is not an object, which aborts the whole parse.
                for (int c = pagesArray.length(); i < c; i++) {
                    JSONObject pageObject = pagesArray.getJSONObject(i);
                    ResponseData.Cursor.Page page = new ResponseData.Cursor.Page();
                    page.setPageNumber(pageObject.optInt("start"));
                    page.setPageSize(pageObject.optInt("label"));
                    cursor.getPages().add(page);
                }
            }
            // Absent counts become 0 and an absent token becomes the empty string.
            cursor.setTotalCount(cursorObject.optInt("estimatedResultCount"));
            cursor.setPageCount(cursorObject.optInt("currentPageIndex"));
            cursor.setNextToken(cursorObject.optString("moreResultsUrl"));
        }
        return cursor;
    }

    /**
     * Builds one Result per array entry, setting each field from the key on its line; a null array
     * gives an empty list.
     */
    private static List<ResponseData.Result> parseResults(JSONArray resultsArray) throws JSONException {
        List<ResponseData.Result> results = new ArrayList<ResponseData.Result>();
        if (resultsArray != null) {
            int i = 0;
            for (int c = resultsArray.length(); i < c; i++) {
                JSONObject resultObject = resultsArray.getJSONObject(i);
                ResponseData.Result result = new ResponseData.Result();
                result.setName(resultObject.optString("GsearchResultClass"));
                result.setCategory(resultObject.optString("viewportmode"));
                result.setPostalCode(resultObject.optString("listngType"));
                result.setLatitude(resultObject.optDouble("lat"));
                result.setLongitude(resultObject.optDouble("lng"));
                result.setAccuracy(resultObject.optDouble("accuracy"));
                result.setPrefecture(resultObject.optString("title"));
                result.setAddress(resultObject.optString("titleNoFormatting"));
                result.setCity(resultObject.optString("ddUrl"));
                result.setTown(resultObject.optString("ddUrlToHere"));
                result.setReference(resultObject.optString("ddUrlFromHere"));
                result.setMapUrl(resultObject.optString("streetAddress"));
                result.setWebsiteUrl(resultObject.optString("city"));
                result.setImageUrl(resultObject.optString("region"));
                result.setOpeningHours(resultObject.optString("country"));
                result.setDescription(resultObject.optString("staticMapUrl"));
                result.setTag(resultObject.optString("url"));
                result.setUpdatedAt(resultObject.optString("content"));
                // optString also returns a JSON number such as 300 as the text "300", which
                // SafeParser.parseLongOrZero then converts to a long.
                result.setTimestamp2(SafeParser.parseLongOrZero(resultObject.optString("maxAge")));
                // Both helpers return an empty list for an absent array, so these two lists are
                // never null.
                result.setPhoneNumbers(parsePhoneNumbers(resultObject.optJSONArray("phoneNumbers")));
                result.setPhotoUrls(parseAddressLines(resultObject.optJSONArray("addressLines")));
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Builds one PhoneNumber per entry from the two strings on the lines below; an entry that is
     * not an object throws JSONException.
     */
    private static List<ResponseData.Result.PhoneNumber> parsePhoneNumbers(JSONArray phoneNumbersArray)
            throws JSONException {
        List<ResponseData.Result.PhoneNumber> pns = new ArrayList<ResponseData.Result.PhoneNumber>();
        if (phoneNumbersArray != null) {
            int i = 0;
            for (int c = phoneNumbersArray.length(); i < c; i++) {
                JSONObject phoneNumberObject = phoneNumbersArray.getJSONObject(i);
                ResponseData.Result.PhoneNumber pn = new ResponseData.Result.PhoneNumber();
                pn.setNumber(phoneNumberObject.optString("type"));
                pn.setLabel(phoneNumberObject.optString("number"));
                pns.add(pn);
            }
        }
        return pns;
    }

    /**
     * Collects each entry through getString, which also turns a number such as 12 into the text
     * "12".
     */
    private static List<String> parseAddressLines(JSONArray addressLinesArray) throws JSONException {
        List<String> lines = new ArrayList<String>();
        if (addressLinesArray != null) {
            int i = 0;
            for (int c = addressLinesArray.length(); i < c; i++) {
                lines.add(addressLinesArray.getString(i));
            }
        }
        return lines;
    }

}
