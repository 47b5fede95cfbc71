/*
 * Persists a list of media sets to a private app file and reads it back, one line per set in the
 * form "id|count|name|thumbnailUrl". putInCache writes directly from live sets.
 * putInCacheForImageUrl merges the sets into a caller-supplied id-to-model map and writes that
 * map. getFromCache rebuilds a set list and an id-to-model map, returned under the keys
 * "mediaSetList" and "mediaCacheMap", the same keys putInCacheForImageUrl uses. The public methods
 * are synchronized on the shared instance, so a write and a read made through getInstance never
 * interleave.
 */
package jp.quatenex.gallery.android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.gallery.android.media.MediaSetCacheModel;
import jp.quatenex.gallery.android.media.SimpleMediaSet;

public class GalleryMediaSetInfoCache
{
    private static final String TAG = GalleryMediaSetInfoCache.class.getName();
    
    /**
     * Created lazily by getInstance; every caller shares this one instance.
     */
    private static GalleryMediaSetInfoCache instance = null;
    
    /**
     * Names the file in the app's private files directory; each write replaces it completely.
     */
    private static final String CACHE_FILE_NAME = "mediaSetItemCnt.dat";
    private static final String NEW_LINE = "\n";
    /**
     * This is the field separator. A name that contains it produces extra fields, and getFromCache
     * then skips that line.
     */
    private static final String SEPARATE_CHAR = "|";
    
    public void init(Context context)
    {
        
    }
    
    public static GalleryMediaSetInfoCache getInstance()
    {
        if (instance == null)
            instance = new GalleryMediaSetInfoCache();
        
        return instance;
    }
    
    /**
     * Returns true only when the whole file was written. It returns false when context is null or
     * any exception occurs, after logging the error.
     */
    public synchronized boolean putInCache(Context context, ArrayList<SimpleMediaSet> mediaSetList)
    {
        FileOutputStream fos = null;
        StringBuilder fileString = new StringBuilder();
        
        if (context != null)
        {
            try
            {
                // MODE_PRIVATE without the append flag truncates any earlier content.
                fos = context.openFileOutput(CACHE_FILE_NAME, Context.MODE_PRIVATE);
                
                for (SimpleMediaSet set : mediaSetList)
                {
                    // Null and empty sets are left out, which also keeps getItem(0) below from
                    // running on a set with no items.
                    if (set == null || set.getNumItems() <= 0) continue;
                    
                    String thumnailUrl = String.valueOf(set.mId);
                    String numItems = "0";
                    if (set.getNumItems() > 0)
                    {
                        numItems = String.valueOf(set.getNumItems());
                    }
                    
                    fileString.append(thumnailUrl).append(SEPARATE_CHAR);
                    fileString.append(numItems).append(SEPARATE_CHAR);
                    fileString.append(set.mName).append(SEPARATE_CHAR);
                    // The fourth field is the first item's download URL, used as the set's
                    // thumbnail.
                    fileString.append(set.getItem(0).getDownloadUrl());
                    fileString.append(NEW_LINE);
                }
                
                // The bytes use the platform default charset, which matches the InputStreamReader
                // in getFromCache.
                fos.write(fileString.toString().getBytes());
                return true;
            }
            catch (FileNotFoundException e)
            {
                ImageLogger.error("GalleryMediaSetInfoCache putInCache FileNotFoundException : ", e);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                ImageLogger.error("GalleryMediaSetInfoCache putInCache Exception : ", e);
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        ImageLogger.error("GalleryMediaSetInfoCache putInCache fos.close(); IOException : ", e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Updates cacheMap in place and writes one line per set in mediaSetList. On success it returns
     * a map holding the list and the same cacheMap object. It returns an empty map if writing
     * failed, and null when cacheMap or context is null.
     */
    public synchronized Map<String,Object> putInCacheForImageUrl(Context context, ArrayList<SimpleMediaSet> mediaSetList, Map<Long, MediaSetCacheModel> cacheMap)
    {
        FileOutputStream fos = null;
        Map<String,Object> returnMap = new HashMap<String,Object>();
        StringBuilder fileString = new StringBuilder();
        
        if (cacheMap != null && context != null)
        {
            try
            {
                fos = context.openFileOutput(CACHE_FILE_NAME, Context.MODE_PRIVATE);
                
                // Models in cacheMap whose ids are absent from mediaSetList stay in the map but
                // drop out of the file.
                for (SimpleMediaSet set : mediaSetList)
                {
                    long setId = set.mId;
                    MediaSetCacheModel model;
                    
                    // A key present with a null value causes the set to be skipped entirely, so
                    // nothing is written for it.
                    if (cacheMap.containsKey(setId)) {
                        model = cacheMap.get(setId);
                        
                        if (model == null) continue;
                        
                        // Existing models keep their name and count; only the thumbnail is
                        // refreshed to the first item's URL.
                        model.setThumnailUrl(set.getItem(0).getDownloadUrl());
                        // remove followed by put leaves a single entry under setId holding the
                        // updated model.
                        cacheMap.remove(setId);
                        cacheMap.put(setId, model);
                    } else {
                        // A set not yet in the map gets a new model with count 0, which is written
                        // as "0" in the count field.
                        model = new MediaSetCacheModel();
                        model.setMediaId(setId);
                        model.setMediaName(set.mName);
                        model.setItemCount(0);
                        model.setThumnailUrl(set.getItem(0).getDownloadUrl());
                        
                        cacheMap.put(setId, model);
                    }
                    
                    String thumnailUrl = String.valueOf(setId);
                    String numItems = "0";
                    // Counts of zero or below are written as "0".
                    if (model.getItemCount() > 0)
                    {
                        numItems = String.valueOf(model.getItemCount());
                    }
                    
                    fileString.append(thumnailUrl).append(SEPARATE_CHAR);
                    fileString.append(numItems).append(SEPARATE_CHAR);
                    fileString.append(model.getMediaName()).append(SEPARATE_CHAR);
                    fileString.append(model.getThumnailUrl());
                    fileString.append(NEW_LINE);
                }
                
                fos.write(fileString.toString().getBytes());
                
                returnMap.put("mediaSetList", mediaSetList);
                returnMap.put("mediaCacheMap", cacheMap);
                
            }
            catch (FileNotFoundException e)
            {
                ImageLogger.error("GalleryMediaSetInfoCache putInCacheForImageUrl FileNotFoundException : ", e);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                ImageLogger.error("GalleryMediaSetInfoCache putInCacheForImageUrl Exception : ", e);
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        ImageLogger.error("GalleryMediaSetInfoCache putInCacheForImageUrl fos.close(); IOException : ", e);
                        e.printStackTrace();
                    }
                }
            }
            return returnMap;
        }
        return null;
    }
    
    /**
     * Returns null when context is null or the file does not exist; otherwise it returns a map
     * with "mediaSetList" and "mediaCacheMap". An I/O failure while reading leaves an empty map
     * with neither key.
     */
    public synchronized Map<String,Object> getFromCache(Context context)
    {
        Map<String,Object> returnMap = new HashMap<String,Object>();
        Map<Long, MediaSetCacheModel> cacheModelMap = new HashMap<Long,MediaSetCacheModel>();
        ArrayList<SimpleMediaSet> mediaSetList = new ArrayList<SimpleMediaSet>();
        
        
        if (context == null)
        {
            // With both arguments null, finallyClose does nothing, so this call changes no state.
            finallyClose(null, null);
            return null;
        }
        
        FileInputStream fis = null;
        BufferedReader reader = null;
        try
        {
            if (context.getFileStreamPath(CACHE_FILE_NAME).exists())
            {
                fis = context.openFileInput(CACHE_FILE_NAME);
                reader = new BufferedReader(new InputStreamReader(fis));
            }
            else
            {
                finallyClose(null, null);
                return null;
            }
            
            String str = "";
            
            // Reads until end of file; a bad line is skipped on its own and does not end the loop.
            while ((str = reader.readLine()) != null)
            {
                MediaSetCacheModel cacheModel = new MediaSetCacheModel();
                SimpleMediaSet mediaSet = new SimpleMediaSet();
                
                // The separator is escaped because split takes a regex, and a bare "|" is
                // alternation matching the empty string.
                String[] lineValues = str.split("\\" + SEPARATE_CHAR);
                if (lineValues != null)
                {
                    // split drops trailing empty strings, so a line with an empty thumbnail URL
                    // has only three fields and is skipped. Lines with extra separators are
                    // skipped too.
                    if (lineValues.length == 4)
                    {
                        try
                        {
                            // A non-numeric id or count throws NumberFormatException, which is
                            // caught below. That line is logged and left out of both the list and
                            // the map.
                            cacheModel.setMediaId(Long.valueOf(lineValues[0]));                 // mediaSet id
                            cacheModel.setItemCount(Integer.valueOf(lineValues[1]));            // item count
                            cacheModel.setMediaName(lineValues[2]);                             // mediaSet name(String)
                            cacheModel.setThumnailUrl(lineValues[3]);                   // thumnail url
                            
                            // The rebuilt SimpleMediaSet carries only the id and name; the count
                            // and thumbnail live only in the model map.
                            mediaSet.mId = cacheModel.getMediaId();
                            mediaSet.mName = cacheModel.getMediaName();
                            
                            mediaSetList.add(mediaSet);
                            // A repeated id adds a second list entry but overwrites the earlier
                            // model in the map.
                            cacheModelMap.put(Long.valueOf(lineValues[0]), cacheModel);
                            
                        }
                        catch (ClassCastException  e)
                        {
                            ImageLogger.warn("GalleryMediaSetInfoCache getFromCache ClassCastException : ", e);
                        }
                        catch (Exception e)
                        {
                            ImageLogger.warn("GalleryMediaSetInfoCache getFromCache Exception : ", e);
                        }
                    }
                }
            }
            
            
            returnMap.put("mediaSetList", mediaSetList);
            returnMap.put("mediaCacheMap", cacheModelMap);
            
        }
        catch (FileNotFoundException e)
        {
            ImageLogger.error("GalleryMediaSetInfoCache getFromCache FileNotFoundException : ", e);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            ImageLogger.error("GalleryMediaSetInfoCache getFromCache FileNotFoundException : ", e);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            ImageLogger.error("GalleryMediaSetInfoCache getFromCache Exception : ", e);
            e.printStackTrace();
        }
        finally
        {
            finallyClose(fis, reader);
        }
        
        return returnMap;
    }
    
    /**
     * Closes whichever of the two streams was opened and logs a close failure instead of throwing
     * it.
     */
    private void finallyClose(FileInputStream fis, BufferedReader reader)
    {
        if (fis != null && reader != null)
        {
            try
            {
                // Closing the reader also closes the InputStreamReader and the stream beneath it,
                // so the following fis.close has no further effect.
                reader.close();
                fis.close();
            }
            catch (IOException e)
            {
                ImageLogger.error("GalleryMediaSetInfoCache getFromCache close(); IOException : ", e);
                e.printStackTrace();
            }
        }
        else if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
                ImageLogger.error("GalleryMediaSetInfoCache getFromCache close(); IOException : ", e);
                e.printStackTrace();
            }
        }
        else if (fis != null)
        {
            try
            {
                fis.close();
            }
            catch (IOException e)
            {
                ImageLogger.error("GalleryMediaSetInfoCache getFromCache close(); IOException : ", e);
                e.printStackTrace();
            }
        }
    }
}
