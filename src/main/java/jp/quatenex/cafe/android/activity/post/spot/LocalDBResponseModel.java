/*
 * Models a response as a tree of parcelable classes: a result code and message wrap ResponseData,
 * which holds a list of Result entries (names, addresses, coordinates, phone numbers, photo URLs),
 * a paging Cursor of Page entries and a Viewport of four corner GeoPointCoordination points. Each
 * class writes its fields in writeToParcel and reads them back in its Parcel constructor in the
 * same order, and exposes a static CREATOR. Single nested models travel through
 * writeValue/readValue, which record the class so its CREATOR can be found through the class
 * loader. Lists travel through writeTypedList/readTypedList with the element CREATOR passed in.
 * Each class overrides isEmpty2 with its own test on one or a few fields, and setters return the
 * instance so calls can be chained.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.AbstractBaseModel;

/**
 * Top of the tree; the only state beyond the nested data is the message and the result code that
 * drives isEmpty2.
 */
public class LocalDBResponseModel extends AbstractBaseModel
{
    /**
     * Starts as an empty ResponseData rather than null, so getResponseData on a freshly built
     * model never returns null unless a caller sets null or a parcel holds null.
     */
    private ResponseData responseData = new ResponseData();

    private String message = "";

    /**
     * Zero is both the default and the value that isEmpty2 treats as empty, so a model that never
     * had setResultCode called reports itself empty.
     */
    private int resultCode = 0;

    // <editor-fold defaultstate="collapsed" desc="constructor">
    public LocalDBResponseModel()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (value, string, int); reordering
     * either side alone would shift every later read and corrupt the result.
     */
    public LocalDBResponseModel(Parcel parcel)
    {
        // readValue needs ResponseData's class loader to locate its CREATOR; if null was written,
        // null comes back and replaces the default empty ResponseData.
        this.responseData = (ResponseData) parcel.readValue(ResponseData.class.getClassLoader());

        this.message = parcel.readString();

        this.resultCode = parcel.readInt();
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<LocalDBResponseModel> CREATOR = new LocalDBResponseModelCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // writeValue stores a type marker before the object, so a null responseData is written and
        // later read back as null instead of failing here.
        parcel.writeValue(this.responseData);

        parcel.writeString(this.message);

        parcel.writeInt(this.resultCode);
    }
    // </editor-fold>

    @Override
    public boolean isEmpty2()
    {
        // Emptiness depends only on the result code: a model with resultCode 0 is empty even if
        // responseData holds results, and any non-zero code, negative included, counts as
        // non-empty.
        return this.resultCode == 0;
    }

    public LocalDBResponseModel setResponseData(ResponseData v)
    {
        this.responseData = v;

        return this;
    }

    public ResponseData getResponseData()
    {
        return this.responseData;
    }

    public LocalDBResponseModel setMessage(String v)
    {
        this.message = v;

        return this;
    }

    public LocalDBResponseModel setResultCode(int v)
    {
        this.resultCode = v;

        return this;
    }

    /**
     * Payload of the response, grouping the entry list with its paging and viewport data.
     */
    public static class ResponseData extends AbstractBaseModel
    {
        /**
         * The initializer runs before the Parcel constructor body, so readTypedList below fills
         * this fresh empty list rather than a null one.
         */
        private List<Result> results = new ArrayList<Result>();

        private Cursor cursor = new Cursor();

        private Viewport viewport = new Viewport();

        // <editor-fold defaultstate="collapsed" desc="constructor">
        public ResponseData()
        {
        }

        /**
         * Read order (typed list, cursor value, viewport value) mirrors writeToParcel; a change to
         * one side must be made on the other.
         */
        public ResponseData(Parcel parcel)
        {
            // Each element is built by Result.CREATOR, matching writeTypedList in writeToParcel,
            // which writes only the elements and not their class.
            parcel.readTypedList(this.results, Result.CREATOR);

            // As with responseData in the outer class, a null written here reads back as null and
            // overrides the default Cursor.
            this.cursor = (Cursor) parcel.readValue(Cursor.class.getClassLoader());

            this.viewport = (Viewport) parcel.readValue(Viewport.class.getClassLoader());
        }

        /**
         * Static creator looked up by readValue when this object is nested in
         * LocalDBResponseModel.
         */
        public static final Parcelable.Creator<ResponseData> CREATOR = new LocalDBResponseModelResponseDataCreator();

        @Override
        public void writeToParcel(Parcel parcel, int flags)
        {
            // writeTypedList writes a count followed by each element's own writeToParcel output.
            parcel.writeTypedList(this.results);

            parcel.writeValue(this.cursor);

            parcel.writeValue(this.viewport);
        }
        // </editor-fold>

        @Override
        public boolean isEmpty2()
        {
            // Only the result list matters here; an empty list makes the payload empty whatever
            // the cursor or viewport contain.
            return this.results.size() == 0;
        }

        public ResponseData setResults(List<Result> v)
        {
            this.results = v;

            return this;
        }

        public List<Result> getResults()
        {
            return this.results;
        }

        public ResponseData setCursor(Cursor v)
        {
            this.cursor = v;

            return this;
        }

        public ResponseData setViewport(Viewport v)
        {
            this.viewport = v;

            return this;
        }

        public Viewport getViewport()
        {
            return this.viewport;
        }

        /**
         * One entry of the response, with text fields defaulting to empty strings and numbers to
         * zero so a new instance has no null text other than reference.
         */
        public static class Result extends AbstractBaseModel
        {
            private String name = "";

            private String category = "";

            private String postalCode = "";

            /**
             * Latitude, longitude and accuracy are parcelled as raw doubles, so a value of 0.0
             * survives a round trip unchanged.
             */
            private double latitude = 0.0;

            private double longitude = 0.0;

            private double accuracy = 0.0;

            private String prefecture = "";

            private String address = "";

            private String city = "";

            private String town = "";

            // not written to the parcel
            private String reference;

            private String mapUrl = "";

            private String websiteUrl = "";

            private String imageUrl = "";

            private String openingHours = "";

            private String description = "";

            private String tag = "";

            private String updatedAt = "";

            private long timestamp = 0L;

            private List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();

            private List<String> photoUrls = new ArrayList<String>();

            // <editor-fold defaultstate="collapsed" desc="constructor">
            public Result()
            {
            }

            /**
             * Reads eighteen scalar fields and then the two lists, in the same sequence
             * writeToParcel uses; the reference field is skipped on both sides.
             */
            public Result(Parcel parcel)
            {
                this.name = parcel.readString();

                this.category = parcel.readString();

                this.postalCode = parcel.readString();

                this.latitude = parcel.readDouble();

                this.longitude = parcel.readDouble();

                this.accuracy = parcel.readDouble();

                this.prefecture = parcel.readString();

                this.address = parcel.readString();

                this.city = parcel.readString();

                this.town = parcel.readString();

                this.mapUrl = parcel.readString();

                this.websiteUrl = parcel.readString();

                this.imageUrl = parcel.readString();

                this.openingHours = parcel.readString();

                this.description = parcel.readString();

                this.tag = parcel.readString();

                this.updatedAt = parcel.readString();

                this.timestamp = parcel.readLong();

                // A fresh list is assigned before reading so readTypedList appends only the
                // entries from the parcel, each built through PhoneNumber.CREATOR.
                this.phoneNumbers = new ArrayList<PhoneNumber>();
                parcel.readTypedList(this.phoneNumbers, PhoneNumber.CREATOR);

                // Photo URLs are plain strings, so readStringList is used rather than a typed list
                // with a creator.
                this.photoUrls = new ArrayList<String>();
                parcel.readStringList(this.photoUrls);
            }

            /**
             * Passed explicitly to readTypedList by ResponseData, and used by Android when a
             * Result is parcelled on its own.
             */
            public static final Parcelable.Creator<Result> CREATOR = new LocalDBResponseModelResponseDataResultCreator();

            @Override
            public void writeToParcel(Parcel parcel, int flags)
            {
                // Write order must stay the same as the constructor's reads; both sides list name
                // first and photoUrls last.
                parcel.writeString(this.name);

                parcel.writeString(this.category);

                parcel.writeString(this.postalCode);

                parcel.writeDouble(this.latitude);

                parcel.writeDouble(this.longitude);

                parcel.writeDouble(this.accuracy);

                parcel.writeString(this.prefecture);

                parcel.writeString(this.address);

                parcel.writeString(this.city);

                parcel.writeString(this.town);

                parcel.writeString(this.mapUrl);

                parcel.writeString(this.websiteUrl);

                parcel.writeString(this.imageUrl);

                parcel.writeString(this.openingHours);

                parcel.writeString(this.description);

                parcel.writeString(this.tag);

                parcel.writeString(this.updatedAt);

                parcel.writeLong(this.timestamp);

                // Each phone number is written through its own writeToParcel, two strings per
                // entry.
                parcel.writeTypedList(this.phoneNumbers);

                // Pairs with readStringList in the constructor.
                parcel.writeStringList(this.photoUrls);
            }
            // </editor-fold>

            @Override
            public boolean isEmpty2()
            {
                // Only the name decides emptiness: a Result with an address and coordinates but
                // name "" is empty, while a null name makes "".equals return false, so it is not
                // empty.
                return "".equals(this.name);
            }

            public String getName()
            {
                return this.name;
            }

            public Result setName(String v)
            {
                this.name = v;

                return this;
            }

            public Result setCategory(String v)
            {
                this.category = v;

                return this;
            }

            public Result setPostalCode(String v)
            {
                this.postalCode = v;

                return this;
            }

            public double getLatitude()
            {
                return this.latitude;
            }

            public Result setLatitude(double v)
            {
                this.latitude = v;

                return this;
            }

            public double getLongitude()
            {
                return this.longitude;
            }

            public Result setLongitude(double v)
            {
                this.longitude = v;

                return this;
            }

            public Result setAccuracy(double v)
            {
                this.accuracy = v;

                return this;
            }

            public Result setPrefecture(String v)
            {
                this.prefecture = v;

                return this;
            }

            public String getAddress()
            {
                return this.address;
            }

            public Result setAddress(String v)
            {
                this.address = v;

                return this;
            }

            public Result setCity(String v)
            {
                this.city = v;

                return this;
            }

            public Result setTown(String v)
            {
                this.town = v;

                return this;
            }

            /**
             * Since this value is never parcelled and the field has no initializer, a Result
             * rebuilt from a parcel has reference null even if it was set before writing.
             */
            public Result setReference(String v)
            {
                this.reference = v;

                return this;
            }

            public String getMapUrl()
            {
                return this.mapUrl;
            }

            public Result setMapUrl(String v)
            {
                this.mapUrl = v;

                return this;
            }

            public Result setWebsiteUrl(String v)
            {
                this.websiteUrl = v;

                return this;
            }

            public Result setImageUrl(String v)
            {
                this.imageUrl = v;

                return this;
            }

            public Result setOpeningHours(String v)
            {
                this.openingHours = v;

                return this;
            }

            public Result setDescription(String v)
            {
                this.description = v;

                return this;
            }

            public Result setTag(String v)
            {
                this.tag = v;

                return this;
            }

            public Result setUpdatedAt(String v)
            {
                this.updatedAt = v;

                return this;
            }

            public Result setTimestamp2(long v)
            {
                this.timestamp = v;

                return this;
            }

            public Result setPhoneNumbers(List<PhoneNumber> v)
            {
                this.phoneNumbers = v;

                return this;
            }

            public Result setPhotoUrls(List<String> v)
            {
                this.photoUrls = v;

                return this;
            }

            /**
             * Phone number with a label, parcelled as two strings.
             */
            public static class PhoneNumber extends AbstractBaseModel
            {
                private String number = "";

                private String label = "";

                // <editor-fold defaultstate="collapsed" desc="constructor">
                public PhoneNumber()
                {
                }

                /**
                 * Reads number then label, the order writeToParcel uses.
                 */
                public PhoneNumber(Parcel parcel)
                {
                    this.number = parcel.readString();

                    this.label = parcel.readString();
                }

                public static final Parcelable.Creator<PhoneNumber> CREATOR = new LocalDBResponseModelResponseDataResultPhoneNumberCreator();

                @Override
                public void writeToParcel(Parcel parcel, int flags)
                {
                    parcel.writeString(this.number);

                    parcel.writeString(this.label);
                }
                // </editor-fold>

                @Override
                public boolean isEmpty2()
                {
                    // Emptiness looks only at the label, so a PhoneNumber with number set but
                    // label "" counts as empty.
                    return "".equals(this.label);
                }

                public PhoneNumber setNumber(String v)
                {
                    this.number = v;

                    return this;
                }

                public PhoneNumber setLabel(String v)
                {
                    this.label = v;

                    return this;
                }
            }
        }

        /**
         * Paging information for the response: a list of pages plus total count, page count and a
         * next token.
         */
        public static class Cursor extends AbstractBaseModel
        {
            /**
             * Non-null at construction, which the Parcel constructor relies on when readTypedList
             * fills it.
             */
            private List<Page> pages = new ArrayList<Page>();

            private int totalCount = 0;

            private int pageCount = 0;

            private String nextToken = "";

            // <editor-fold defaultstate="collapsed" desc="constructor">
            public Cursor()
            {
            }

            /**
             * Reads the page list, the two counts and the token in the order writeToParcel writes
             * them.
             */
            public Cursor(Parcel parcel)
            {
                // Pages are rebuilt through Page.CREATOR, matching writeTypedList below.
                parcel.readTypedList(this.pages, Page.CREATOR);

                this.totalCount = parcel.readInt();

                this.pageCount = parcel.readInt();

                this.nextToken = parcel.readString();
            }

            public static final Parcelable.Creator<Cursor> CREATOR = new LocalDBResponseModelResponseDataCursorCreator();

            @Override
            public void writeToParcel(Parcel parcel, int flags)
            {
                parcel.writeTypedList(this.pages);

                parcel.writeInt(this.totalCount);

                parcel.writeInt(this.pageCount);

                parcel.writeString(this.nextToken);
            }
            // </editor-fold>

            @Override
            public boolean isEmpty2()
            {
                // Only totalCount is checked; pages, pageCount and nextToken are ignored, so
                // totalCount 0 with three pages still reads as empty.
                return this.totalCount == 0;
            }

            public List<Page> getPages()
            {
                return this.pages;
            }

            public Cursor setTotalCount(int v)
            {
                this.totalCount = v;

                return this;
            }

            public Cursor setPageCount(int v)
            {
                this.pageCount = v;

                return this;
            }

            public Cursor setNextToken(String v)
            {
                this.nextToken = v;

                return this;
            }

            /**
             * One page entry holding a page number and size.
             */
            public static class Page extends AbstractBaseModel
            {
                private int pageNumber = 0;

                private int pageSize = 0;

                // <editor-fold defaultstate="collapsed" desc="constructor">
                public Page()
                {
                }

                /**
                 * Reads pageNumber then pageSize, matching writeToParcel.
                 */
                public Page(Parcel parcel)
                {
                    this.pageNumber = parcel.readInt();

                    this.pageSize = parcel.readInt();
                }

                public static final Parcelable.Creator<Page> CREATOR = new LocalDBResponseModelResponseDataCursorPageCreator();

                @Override
                public void writeToParcel(Parcel parcel, int flags)
                {
                    parcel.writeInt(this.pageNumber);

                    parcel.writeInt(this.pageSize);
                }
                // </editor-fold>

                @Override
                public boolean isEmpty2()
                {
                    // Either field being zero makes the page empty: number 2 with size 0 is empty,
                    // number 1 with size 20 is not.
                    return this.pageNumber == 0
                            || this.pageSize == 0;
                }

                public Page setPageNumber(int v)
                {
                    this.pageNumber = v;

                    return this;
                }

                public Page setPageSize(int v)
                {
                    this.pageSize = v;

                    return this;
                }
            }
        }

        /**
         * Four corner points of a geographic area, each parcelled as a nested value.
         */
        public static class Viewport extends AbstractBaseModel
        {
            private GeoPointCoordination northWest = new GeoPointCoordination();

            private GeoPointCoordination northEast = new GeoPointCoordination();

            private GeoPointCoordination southWest = new GeoPointCoordination();

            private GeoPointCoordination southEast = new GeoPointCoordination();

            // <editor-fold defaultstate="collapsed" desc="constructor">
            public Viewport()
            {
            }

            /**
             * Corners are read as north-west, north-east, south-west, south-east, the order
             * writeToParcel writes them; a corner written as null reads back as null.
             */
            public Viewport(Parcel parcel)
            {
                this.northWest = (GeoPointCoordination) parcel.readValue(GeoPointCoordination.class.getClassLoader());

                this.northEast = (GeoPointCoordination) parcel.readValue(GeoPointCoordination.class.getClassLoader());

                this.southWest = (GeoPointCoordination) parcel.readValue(GeoPointCoordination.class.getClassLoader());

                this.southEast = (GeoPointCoordination) parcel.readValue(GeoPointCoordination.class.getClassLoader());
            }

            public static final Parcelable.Creator<Viewport> CREATOR = new LocalDBResponseModelResponseDataViewportCreator();

            @Override
            public void writeToParcel(Parcel parcel, int flags)
            {
                parcel.writeValue(this.northWest);

                parcel.writeValue(this.northEast);

                parcel.writeValue(this.southWest);

                parcel.writeValue(this.southEast);
            }
            // </editor-fold>

            @Override
            public boolean isEmpty2()
            {
                // Tests only for missing corners, not their coordinates: a new Viewport has four
                // default points and is not empty, while one null corner, such as one read back
                // from a parcel, makes it empty.
                return this.northWest == null
                        || this.northEast == null
                        || this.southWest == null
                        || this.southEast == null;
            }

            public Viewport setNorthWest(GeoPointCoordination v)
            {
                this.northWest = v;

                return this;
            }

            public GeoPointCoordination getNorthWest()
            {
                return this.northWest;
            }

            public Viewport setNorthEast(GeoPointCoordination v)
            {
                this.northEast = v;

                return this;
            }

            public GeoPointCoordination getNorthEast()
            {
                return this.northEast;
            }

            public Viewport setSouthWest(GeoPointCoordination v)
            {
                this.southWest = v;

                return this;
            }

            public Viewport setSouthEast(GeoPointCoordination v)
            {
                this.southEast = v;

                return this;
            }

            /**
             * A single latitude/longitude pair, parcelled as two doubles.
             */
            public static class GeoPointCoordination extends AbstractBaseModel
            {
                private double latitude = 0.0;

                private double longitude = 0.0;

                // <editor-fold defaultstate="collapsed" desc="constructor">
                public GeoPointCoordination()
                {
                }

                /**
                 * Reads latitude then longitude, matching writeToParcel.
                 */
                public GeoPointCoordination(Parcel parcel)
                {
                    this.latitude = parcel.readDouble();

                    this.longitude = parcel.readDouble();
                }

                public static final Parcelable.Creator<GeoPointCoordination> CREATOR = new GeoPointCoordinationCreator();

                @Override
                public void writeToParcel(Parcel parcel, int flags)
                {
                    parcel.writeDouble(this.latitude);

                    parcel.writeDouble(this.longitude);
                }
                // </editor-fold>

                @Override
                public boolean isEmpty2()
                {
                    // Either coordinate being exactly 0.0 makes the point empty, so the default
                    // point is empty, and latitude 0.0 with longitude 139.5 is empty as well.
                    return 0.0 == this.latitude
                            || 0.0 == this.longitude;
                }

                public GeoPointCoordination setLatitude(double v)
                {
                    this.latitude = v;

                    return this;
                }

                /**
                 * Scales degrees to millionths and casts to int, which truncates toward zero: 35.5
                 * gives 35500000, and -0.0000015 gives -1.5, which becomes -1. Any latitude from
                 * -90 to 90 fits in an int after scaling.
                 */
                public int getLatitudeE6()
                {
                    return (int) (this.latitude * 1E6);
                }

                public GeoPointCoordination setLongitude(double v)
                {
                    this.longitude = v;

                    return this;
                }

                /**
                 * Same scaling and truncation as getLatitudeE6; longitudes up to 180 degrees
                 * become at most 180000000, well within int range.
                 */
                public int getLongitudeE6()
                {
                    return (int) (this.longitude * 1E6);
                }
            }
        }
    }
}
