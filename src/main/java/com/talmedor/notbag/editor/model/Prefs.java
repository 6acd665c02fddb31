/*
 * Holds one editor design's settings (bag, photo adjustments, customization and device details)
 * and moves them between a JSONObject, the object's own fields and an Android Parcel. The
 * JSONObject constructor starts from the no-argument defaults and overwrites only what the input
 * supplies. toJson rebuilds the same nested bag, photo, customization and device objects from the
 * fields. The isSetImage flag links the two directions, because it decides whether a photo object
 * is written at all. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, after the superclass data.
 */
package com.talmedor.notbag.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.main.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prefs extends Model {

    /**
     * Key names shared by reading and writing: KEY_BAG_* sit inside bag, KEY_PHOTO_* inside photo
     * (filter id and level one level deeper, in filter), KEY_CUSTOMIZATION_* inside customization,
     * and the device keys, KEY_APP_VERSION included, inside device.
     */
    public static final String KEY_DATA_VERSION = "data_version";
    public static final String KEY_BAG = "bag";
    public static final String KEY_BAG_BAG_ID = "bag_id";
    public static final String KEY_BAG_BAG_VAR_ID = "bag_var_id";
    public static final String KEY_BAG_PRINT_AREA_ID = "print_area_id";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_PHOTO_IMAGE_NAME = "image_name";
    public static final String KEY_PHOTO_CENTER = "center";
    public static final String KEY_PHOTO_SCALE = "scale";
    public static final String KEY_PHOTO_ROTATION = "rotation";
    public static final String KEY_PHOTO_FILTER = "filter";
    public static final String KEY_PHOTO_FILTER_ID = "filter_id";
    public static final String KEY_PHOTO_FILTER_LEVEL = "level";
    public static final String KEY_PHOTO_CONTRAST = "contrast";
    public static final String KEY_PHOTO_BRIGHTNESS = "brightness";
    public static final String KEY_PHOTO_MASK_ID = "mask_id";
    public static final String KEY_CUSTOMIZATION = "customization";
    public static final String KEY_CUSTOMIZATION_BAG_ACCESSORY_IDS = "bag_accessory_ids";
    public static final String KEY_CUSTOMIZATION_TEXT = "text";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_DEVICE_PLATFORM = "device_platform";
    public static final String KEY_DEVICE_DEVICE_SCALE = "device_scale";
    public static final String KEY_DEVICE_OS_VERSION = "os_version";
    public static final String KEY_DEVICE_MODEL = "device_model";
    public static final String KEY_APP_VERSION = "app_version";

    /**
     * Sentinel ids for no mask and no filter; toJson writes JSON null for mask_id or filter
     * instead of -1 when these are set.
     */
    public static final int MASK_ID_NO_MASK = -1;
    public static final int FILTER_ID_NO_FILTER = -1;

    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_IOS = "iOS";

    /**
     * Fallbacks used both by the no-argument constructor and when the JSON lacks the matching key.
     */
    private static final int DEFAULT_DATA_VERSION = 1;
    private static final int DEFAULT_PHOTO_CONTRAST = 50;
    private static final float DEFAULT_PHOTO_BRIGHTNESS = 1;


    private int dataVersion; // data version
    private int bagId;
    private int bagVarId;
    private int printAreaId;
    /**
     * This flag controls whether toJson writes a photo object or null. Only setImageName, a photo
     * object in the JSON and the Parcel constructor change it.
     */
    private boolean isSetImage;
    private String imageName;
    private String imageCenter;
    private float imageScale;
    private float imageRotation;
    private int imageFilterId;
    private int imageFilterLevel;
    private int imageContrast;
    private float imageBrightness;
    private int imageMaskId; // mask_id;
    /**
     * Getters hand out these same list objects, so changes made through them show up in later
     * toJson output; the JSON constructor and the setters replace the lists rather than merging
     * into them.
     */
    private ArrayList<Integer> accessoryIdArrayList;
    private ArrayList<TextPrefs> bagTextArrayList;
    /**
     * The device fields here are filled only through their setters; neither the JSON nor the
     * Parcel constructor reads them, so they start as null or 0.
     */
    private String platform; // Platform(ie. iOS , android)
    private float deviceScale; // deviceScale
    private String osVersion; // OS version
    private String model; // Model name
    private String appVersion; //   App version

    /**
     * Defaults give an unset image (empty name, isSetImage false), a "{0,0}" centre in the same
     * format setImageCenter writes, scale 1, and the no-filter and no-mask sentinels.
     */
    public Prefs() {
        dataVersion = DEFAULT_DATA_VERSION;
        bagId = 0;
        bagVarId = 0;
        printAreaId = 0;
        imageName = "";
        imageCenter = "{0,0}";
        imageScale = 1;
        imageRotation = 0;
        imageFilterId = FILTER_ID_NO_FILTER;
        imageFilterLevel = 0;
        imageContrast = DEFAULT_PHOTO_CONTRAST;
        imageBrightness = DEFAULT_PHOTO_BRIGHTNESS;
        imageMaskId = MASK_ID_NO_MASK;
        accessoryIdArrayList = new ArrayList<>();
        bagTextArrayList = new ArrayList<>();
    }

    /**
     * A null argument leaves every field at its default. Otherwise each value comes from an opt
     * call, so a missing or wrongly typed key falls back to its default instead of throwing.
     */
    public Prefs(JSONObject jObj) {
        this(); // call default constructor

        if (jObj != null) {
            dataVersion = jObj.optInt(KEY_DATA_VERSION, DEFAULT_DATA_VERSION );
            JSONObject bagJsonObj = jObj.optJSONObject(KEY_BAG);
            // Without a bag object, the bag ids keep their defaults.
            if (bagJsonObj == null) {
                bagJsonObj = new JSONObject();
            }
            bagId = bagJsonObj.optInt(KEY_BAG_BAG_ID, 0);
            bagVarId = bagJsonObj.optInt(KEY_BAG_BAG_VAR_ID, 0);
            printAreaId = bagJsonObj.optInt(KEY_BAG_PRINT_AREA_ID, 0);
            JSONObject photoJsonObj = jObj.optJSONObject(KEY_PHOTO);
            // Any photo object, even an empty one or one whose image_name is empty, turns
            // isSetImage on, so toJson writes a photo object back.
            if (photoJsonObj != null) {
                isSetImage = true;
                imageName = photoJsonObj.optString(KEY_PHOTO_IMAGE_NAME, "");
                imageCenter = photoJsonObj.optString(KEY_PHOTO_CENTER, "{0,0}");
                imageScale = (float) photoJsonObj.optDouble(KEY_PHOTO_SCALE, 1);
                imageRotation = (float) photoJsonObj.optDouble(KEY_PHOTO_ROTATION, 0);
                JSONObject filterJsonObj = photoJsonObj.optJSONObject(KEY_PHOTO_FILTER);
                // Inside a filter object, a missing filter_id or level reads as 0, not
                // FILTER_ID_NO_FILTER; only an absent or null filter keeps -1. For example
                // {"level":40} gives filter id 0 and level 40.
                if (filterJsonObj!=null) {
                    imageFilterId = filterJsonObj.optInt(KEY_PHOTO_FILTER_ID);
                    imageFilterLevel = filterJsonObj.optInt(KEY_PHOTO_FILTER_LEVEL);
                }
                imageContrast = photoJsonObj.optInt(KEY_PHOTO_CONTRAST, DEFAULT_PHOTO_CONTRAST);
                imageBrightness = (float) photoJsonObj.optDouble(KEY_PHOTO_BRIGHTNESS, DEFAULT_PHOTO_BRIGHTNESS);
                imageMaskId = photoJsonObj.optInt(KEY_PHOTO_MASK_ID, MASK_ID_NO_MASK);
            }
            JSONObject customJson = jObj.optJSONObject(KEY_CUSTOMIZATION);
            // Without a customization object or one of its arrays, that list stays empty.
            if (customJson == null) {
                customJson = new JSONObject();
            }
            // Fresh lists are made here even though this() already made them, so only the input's
            // entries end up in them.
            accessoryIdArrayList = new ArrayList<>();
            bagTextArrayList = new ArrayList<>();
            JSONArray bagAccessoryIdsArray = customJson.optJSONArray(KEY_CUSTOMIZATION_BAG_ACCESSORY_IDS);
            for(int i = 0; bagAccessoryIdsArray != null && i < bagAccessoryIdsArray.length(); i++) {
                // optInt turns an entry that is not a number into 0, so [3, "x"] gives the ids 3
                // and 0.
                int acId = bagAccessoryIdsArray.optInt(i);
                accessoryIdArrayList.add(acId);
            }

            JSONArray bagTextsArray = customJson.optJSONArray(KEY_CUSTOMIZATION_TEXT);
            for(int i = 0; bagTextsArray != null && i < bagTextsArray.length(); i++) {
                // An entry that is not a JSON object comes through as null and is still handed to
                // TextPrefs, so each array slot adds one list item.
                JSONObject textObj = bagTextsArray.optJSONObject(i);
                TextPrefs textPrefs = new TextPrefs(textObj);
                bagTextArrayList.add(textPrefs);
            }
        }
    }

    /**
     * Returns null when the key is missing or its value is not an object, so callers can tell no
     * settings from default settings; jsonObject itself must not be null.
     */
    public static Prefs optFromJson(JSONObject jsonObject,String key){
        JSONObject prefsJson = jsonObject.optJSONObject(key);
        if(prefsJson == null) return null;
        return new Prefs(prefsJson);
    }

    /**
     * Builds a new JSONObject on each call; bag, customization and device are always present, and
     * photo is either a full object or JSON null.
     */
    public JSONObject toJson() {
        JSONObject prefJsonObj = new JSONObject();
        try {
            prefJsonObj.put(KEY_DATA_VERSION, dataVersion);
            JSONObject bagJsonObject = new JSONObject();
            bagJsonObject.put(KEY_BAG_BAG_ID, bagId);
            bagJsonObject.put(KEY_BAG_BAG_VAR_ID,bagVarId);
            bagJsonObject.put(KEY_BAG_PRINT_AREA_ID,printAreaId);
            prefJsonObj.put(KEY_BAG,bagJsonObject);

            JSONObject photoJsonObject;
            // The photo object is emitted only once an image name has been set or a photo object
            // read. Otherwise photo is written as null.
            if (isSetImage) {
                photoJsonObject = new JSONObject();
                photoJsonObject.put(KEY_PHOTO_IMAGE_NAME, imageName);
                photoJsonObject.put(KEY_PHOTO_CENTER, imageCenter);
                photoJsonObject.put(KEY_PHOTO_SCALE, imageScale);
                photoJsonObject.put(KEY_PHOTO_ROTATION, imageRotation);
                // Id -1 writes filter as JSON null and drops the level, which the JSON constructor
                // reads back as -1; any other id, 0 included, writes both id and level.
                if (imageFilterId != FILTER_ID_NO_FILTER) {
                    JSONObject filterJsonObject = new JSONObject();
                    filterJsonObject.put(KEY_PHOTO_FILTER_ID, imageFilterId);
                    filterJsonObject.put(KEY_PHOTO_FILTER_LEVEL, imageFilterLevel);
                    photoJsonObject.put(KEY_PHOTO_FILTER,filterJsonObject);
                } else {
                    photoJsonObject.put(KEY_PHOTO_FILTER, JSONObject.NULL);
                }
                photoJsonObject.put(KEY_PHOTO_CONTRAST, imageContrast);
                photoJsonObject.put(KEY_PHOTO_BRIGHTNESS, imageBrightness);
                photoJsonObject.put(KEY_PHOTO_BRIGHTNESS, imageBrightness);
                // JSON null here reads back as -1, because optInt falls back to its default on a
                // null value.
                if (imageMaskId != MASK_ID_NO_MASK) {
                    photoJsonObject.put(KEY_PHOTO_MASK_ID, imageMaskId);
                } else {
                    photoJsonObject.put(KEY_PHOTO_MASK_ID, JSONObject.NULL);
                }
                prefJsonObj.put(KEY_PHOTO, photoJsonObject);
            } else {
                prefJsonObj.put(KEY_PHOTO, JSONObject.NULL);
            }

            JSONObject customJsonObj = new JSONObject();
            JSONArray bagAccessoryIdArray = new JSONArray();
            // A list set to null through its setter still yields an empty array rather than a
            // missing key.
            if (accessoryIdArrayList != null) {
                for (int acId :accessoryIdArrayList) {
                    bagAccessoryIdArray.put(acId);
                }
            }
            customJsonObj.put(KEY_CUSTOMIZATION_BAG_ACCESSORY_IDS,bagAccessoryIdArray);

            JSONArray bagTextArray = new JSONArray();
            if (bagTextArrayList != null) {
                for (TextPrefs textPrefs: bagTextArrayList) {
                    bagTextArray.put(textPrefs.toJson());
                }
            }
            customJsonObj.put(KEY_CUSTOMIZATION_TEXT,bagTextArray);
            prefJsonObj.put(KEY_CUSTOMIZATION,customJsonObj);

            // A null string, such as an unset platform, leaves its key out rather than writing
            // JSON null, since JSONObject.put removes the mapping for a null value.
            JSONObject deviceJsonObject = new JSONObject();
            deviceJsonObject.put(KEY_DEVICE_PLATFORM, platform);
            deviceJsonObject.put(KEY_DEVICE_DEVICE_SCALE, deviceScale);
            deviceJsonObject.put(KEY_DEVICE_OS_VERSION, osVersion);
            deviceJsonObject.put(KEY_DEVICE_MODEL, model);
            deviceJsonObject.put(KEY_APP_VERSION, appVersion);
            prefJsonObj.put(KEY_DEVICE,deviceJsonObject);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return prefJsonObj;
    }

    public int getData_version() {
        return dataVersion;
    }

    public void setData_version(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public int getBagId() {
        return bagId;
    }

    public void setBagId(int bagId) {
        this.bagId = bagId;
    }

    public int getBagVarId() {
        return bagVarId;
    }

    public void setBagVarId(int bagVarId) {
        this.bagVarId = bagVarId;
    }

    public int getPrintAreaId() {
        return printAreaId;
    }

    public void setPrintAreaId(int printAreaId) {
        this.printAreaId = printAreaId;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * A null or empty name also turns isSetImage off, which makes toJson write photo as null; any
     * other name turns it on.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
        this.isSetImage = (imageName != null && !imageName.isEmpty());
    }

    public String getImageCenter() {
        return imageCenter;
    }

    public void setImageCenter(String imageCenter) {
        this.imageCenter = imageCenter;
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, so (120, -40) becomes
     * "{120,-40}".
     */
    public void setImageCenter(int x, int y) {
        this.imageCenter = String.format(Locale.US, "{%d,%d}", x,y);
    }

    /**
     * The casts truncate toward zero, so (12.7f, -3.9f) is stored as "{12,-3}".
     */
    public void setImageCenter(float x, float y) {
        this.setImageCenter((int)x,(int)y);
    }

    public float getImageScale() {
        return imageScale;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    public float getImageRotation() {
        return imageRotation;
    }

    public void setImageRotation(float imageRotation) {
        this.imageRotation = imageRotation;
    }

    public int getImageFilterId() {
        return imageFilterId;
    }

    public void setImageFilterId(int imageFilterId) {
        this.imageFilterId = imageFilterId;
    }

    public int getImageFilterLevel() {
        return imageFilterLevel;
    }

    public void setImageFilterLevel(int imageFilterLevel) {
        this.imageFilterLevel = imageFilterLevel;
    }

    public int getImageContrast() {
        return imageContrast;
    }

    public void setImageContrast(int imageContrast) {
        this.imageContrast = imageContrast;
    }

    public float getImageBrightness() {
        return imageBrightness;
    }

    public void setImageBrightness(float imageBrightness) {
        this.imageBrightness = imageBrightness;
    }

    public int getImageMaskId() {
        return imageMaskId;
    }

    public void setImageMaskId(int imageMaskId) {
        this.imageMaskId = imageMaskId;
    }

    public ArrayList<Integer> getAccessoryIdArrayList() {
        return accessoryIdArrayList;
    }

    public void setAccessoryIdArrayList(ArrayList<Integer> accessoryIdArrayList) {
        this.accessoryIdArrayList = accessoryIdArrayList;
    }

    public ArrayList<TextPrefs> getBagTextArrayList() {
        return bagTextArrayList;
    }

    public void setBagTextArrayList(ArrayList<TextPrefs> bagTextArrayList) {
        this.bagTextArrayList = bagTextArrayList;
    }

    public float getDeviceScale() {
        return deviceScale;
    }

    public void setDeviceScale(float deviceScale) {
        this.deviceScale = deviceScale;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * True after a non-empty image name is set, after a photo object is read from JSON, or when
     * the flag arrives set through a Parcel.
     */
    public boolean isSetImage() {
        return isSetImage;
    }

    /**
     * Each call rebuilds the JSON through toJson.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The superclass writes first, then the fields in a fixed order that the Parcel constructor
     * repeats exactly; changing one side without the other shifts every later value. Device fields
     * and appVersion are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dataVersion);
        dest.writeInt(this.bagId);
        dest.writeInt(this.bagVarId);
        dest.writeInt(this.printAreaId);
        dest.writeString(this.imageName);
        dest.writeString(this.imageCenter);
        dest.writeFloat(this.imageScale);
        dest.writeFloat(this.imageRotation);
        dest.writeInt(this.imageFilterId);
        dest.writeInt(this.imageFilterLevel);
        dest.writeInt(this.imageContrast);
        dest.writeFloat(this.imageBrightness);
        dest.writeInt(this.imageMaskId);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSetImage ? (byte) 1 : (byte) 0);
        // writeList tags each Integer with its type, while writeTypedList relies on TextPrefs
        // writing itself; the reader must use readList and createTypedArrayList to match.
        dest.writeList(this.accessoryIdArrayList);
        dest.writeTypedList(this.bagTextArrayList);
    }

    /**
     * Assigns fields directly without the no-argument constructor, so the device and app fields,
     * which are not read here, stay null or 0.
     */
    protected Prefs(Parcel in) {
        super(in);
        this.dataVersion = in.readInt();
        this.bagId = in.readInt();
        this.bagVarId = in.readInt();
        this.printAreaId = in.readInt();
        this.imageName = in.readString();
        this.imageCenter = in.readString();
        this.imageScale = in.readFloat();
        this.imageRotation = in.readFloat();
        this.imageFilterId = in.readInt();
        this.imageFilterLevel = in.readInt();
        this.imageContrast = in.readInt();
        this.imageBrightness = in.readFloat();
        this.imageMaskId = in.readInt();
        this.isSetImage = in.readByte() != 0;
        this.accessoryIdArrayList = new ArrayList<Integer>();
        // Integer is a platform class, so the loader of List can read the values back; readList
        // appends into the list just created.
        in.readList(this.accessoryIdArrayList, List.class.getClassLoader());
        this.bagTextArrayList = in.createTypedArrayList(TextPrefs.CREATOR);
    }

    /**
     * Android looks up this field to rebuild a Prefs from a Parcel; createFromParcel uses the
     * protected constructor above.
     */
    public static final Parcelable.Creator<Prefs> CREATOR = new Parcelable.Creator<Prefs>() {
        public Prefs createFromParcel(Parcel source) {
            return new Prefs(source);
        }

        public Prefs[] newArray(int size) {
            return new Prefs[size];
        }
    };
}
