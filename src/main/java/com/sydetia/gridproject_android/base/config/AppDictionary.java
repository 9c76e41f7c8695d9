/*
 * Holds the app's code lists in memory as pairs of string maps, one pair per category: a forward
 * map from each item's code to its meaning and a reverse map from that meaning back to the code. A
 * single shared instance comes from getInstance. Its maps start empty and are filled by initLocal,
 * from a JSON string kept in a preferences store reached through ConfigSPF, or by init, which
 * parses a fresh JSON string, stores it there and loads it. Both loaders send each named JSON
 * array through putJSONArrayIntoMap and putCodeAndValueIntoMap, and callers then read the maps
 * through the getters.
 */
package com.sydetia.gridproject_android.base.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 应用字典数据的存储<br>
 * 存放的内容有：字典的编码(code)与含义(value)，
 *  正向表以编码为键，含义为值
 *  反向表以含义为键，编码为值
 */

public class AppDictionary {

    /**
     * Set once by getInstance and never reassigned after that, so every load through the shared
     * instance adds to the same maps.
     */
    private static AppDictionary instance;

    /**
     * Forward maps, from code to meaning, one per category. Each has a reverse twin declared
     * below, and the loaders write both of them in the same call to putCodeAndValueIntoMap, so
     * both directions see the same items.
     */
    private Map<String, String> label;
    private Map<String, String> partyMemberType;
    private Map<String, String> nation;
    private Map<String, String> buildingUse;
    private Map<String, String> bloodType;
    private Map<String, String> ancientType;
    private Map<String, String> unitType;
    private Map<String, String> roomCodeFmt;
    private Map<String, String> roomUse;
    private Map<String, String> relationHousehold; // 与户主的关系

    private Map<String, String> vendor;
    private Map<String, String> ccrOrgType;
    private Map<String, String> cancelReason; // 撤销的理由
    private Map<String, String> partComplianceStatus; // 部位遵守状态
    private Map<String, String> residentOccupationStatus; // 居住人员的居住状态
    private Map<String, String> oaNotifyType; // 通知单的类型
    private Map<String, String> roomType;
    private Map<String, String> occupationStatus;
    private Map<String, String> partRealStatus;
    private Map<String, String> buildingStyle;
    private Map<String, String> religion;
    private Map<String, String> partUsageStatus;
    private Map<String, String> placeType;
    private Map<String, String> educationDegree;
    /**
     * Filled from the JSON array keyed buildingunit, whose spelling differs from this field's
     * name; a document that uses buildingUnit as the key leaves this map empty.
     */
    private Map<String, String> buildingUnit;
    private Map<String, String> partAuditStatus;
    private Map<String, String> safeDegree;
    private Map<String, String> maritalStatus;
    private Map<String, String> householdType;
    private Map<String, String> personnelType;
    private Map<String, String> resType;
    private Map<String, String> buildingType;
    private Map<String, String> timeGap; // 时间段
    private Map<String, String> treatyWaitTimeGap;
    private Map<String, String> certificateType; // 证件类型

    private Map<String, String> residentAccountType;
    private Map<String, String> residentZzmm;// 政治面貌
    private Map<String, String> residentMilitaryService;// 兵役状况
    /**
     * Its reverse twin is returned by getStaffUploadTimeGapReverse, whose name breaks the pattern
     * the other getters follow.
     */
    private Map<String, String> staffUploadTime;
    // 反向生成
    private Map<String, String> labelReverse;
    private Map<String, String> partyMemberTypeReverse;
    private Map<String, String> nationReverse;
    private Map<String, String> buildingUseReverse;
    private Map<String, String> bloodTypeReverse;
    private Map<String, String> ancientTypeReverse;
    private Map<String, String> unitTypeReverse;
    private Map<String, String> roomCodeFmtReverse;
    private Map<String, String> roomUseReverse;
    private Map<String, String> relationHouseholdReverse; // 与户主的关系
    private Map<String, String> vendorReverse;
    private Map<String, String> ccrOrgTypeReverse;
    private Map<String, String> cancelReasonReverse; // 撤销的理由
    private Map<String, String> partComplianceStatusReverse; // 部位遵守状态
    private Map<String, String> residentOccupationStatusReverse; // 居住人员的居住状态
    private Map<String, String> oaNotifyTypeReverse; // 通知单的类型
    private Map<String, String> roomTypeReverse;
    private Map<String, String> occupationStatusReverse;
    private Map<String, String> partRealStatusReverse;
    private Map<String, String> buildingStyleReverse;
    private Map<String, String> religionReverse;
    private Map<String, String> partUsageStatusReverse;
    private Map<String, String> placeTypeReverse;
    private Map<String, String> educationDegreeReverse;
    private Map<String, String> buildingUnitReverse;
    private Map<String, String> partAuditStatusReverse;
    private Map<String, String> safeDegreeReverse;
    private Map<String, String> maritalStatusReverse;
    private Map<String, String> householdTypeReverse;
    private Map<String, String> personnelTypeReverse;
    private Map<String, String> resTypeReverse;
    private Map<String, String> buildingTypeReverse;
    private Map<String, String> timeGapReverse; // 时间段
    private Map<String, String> certificateTypeReverse;
    private Map<String, String> residentAccountTypeReverse; // 户籍类型
    private Map<String, String> residentZzmmReverse; // 政治面貌
    private Map<String, String> residentMilitaryServiceReverse; // 兵役状况
    private Map<String, String> staffUploadTimeReverse;
    private Map<String, String> treatyWaitTimeGapReverse;

    /**
     * Creates every forward and reverse map empty, so each getter returns a usable map before any
     * load, and a lookup on it gives null instead of throwing. The constructor is public, so new
     * AppDictionary() gives a separate instance whose maps are not the ones getInstance hands out;
     * they stay empty unless init or initLocal is called on that instance.
     */
    public AppDictionary() {
        label = new HashMap<>();
        labelReverse = new HashMap<>();

        partyMemberType = new HashMap<>();
        partyMemberTypeReverse = new HashMap<>();

        nation = new HashMap<>();
        nationReverse = new HashMap<>();

        buildingUse = new HashMap<>();
        buildingUseReverse = new HashMap<>();

        bloodType = new HashMap<>();
        bloodTypeReverse = new HashMap<>();

        ancientType = new HashMap<>();
        ancientTypeReverse = new HashMap<>();

        unitType = new HashMap<>();
        unitTypeReverse = new HashMap<>();

        roomCodeFmt = new HashMap<>();
        roomCodeFmtReverse = new HashMap<>();

        roomUse = new HashMap<>();
        roomUseReverse = new HashMap<>();

        relationHousehold = new HashMap<>();
        relationHouseholdReverse = new HashMap<>();

        vendor = new HashMap<>();
        vendorReverse = new HashMap<>();

        ccrOrgType = new HashMap<>();
        ccrOrgTypeReverse = new HashMap<>();

        cancelReason = new HashMap<>();
        cancelReasonReverse = new HashMap<>();

        partComplianceStatus = new HashMap<>();
        partComplianceStatusReverse = new HashMap<>();

        residentOccupationStatus = new HashMap<>();
        residentOccupationStatusReverse = new HashMap<>();

        oaNotifyType = new HashMap<>();
        oaNotifyTypeReverse = new HashMap<>();

        roomType = new HashMap<>();
        roomTypeReverse = new HashMap<>();

        occupationStatus = new HashMap<>();
        occupationStatusReverse = new HashMap<>();

        partRealStatus = new HashMap<>();
        partRealStatusReverse = new HashMap<>();

        buildingStyle = new HashMap<>();
        buildingStyleReverse = new HashMap<>();

        religion = new HashMap<>();
        religionReverse = new HashMap<>();

        partUsageStatus = new HashMap<>();
        partUsageStatusReverse = new HashMap<>();

        placeType = new HashMap<>();
        placeTypeReverse = new HashMap<>();

        educationDegree = new HashMap<>();
        educationDegreeReverse = new HashMap<>();

        buildingUnit = new HashMap<>();
        buildingUnitReverse = new HashMap<>();

        partAuditStatus = new HashMap<>();
        partAuditStatusReverse = new HashMap<>();

        safeDegree = new HashMap<>();
        safeDegreeReverse = new HashMap<>();

        maritalStatus = new HashMap<>();
        maritalStatusReverse = new HashMap<>();

        householdType = new HashMap<>();
        householdTypeReverse = new HashMap<>();

        personnelType = new HashMap<>();
        personnelTypeReverse = new HashMap<>();

        resType = new HashMap<>();
        resTypeReverse = new HashMap<>();

        // The reverse map for this category is created a few statements below, after the time-gap
        // pairs. Each assignment sets only its own field, so this order has no effect as long as
        // every map exists before a load runs.
        buildingType = new HashMap<>();

        timeGap = new HashMap<>();
        treatyWaitTimeGap = new HashMap<>();
        treatyWaitTimeGapReverse = new HashMap<>();
        timeGapReverse = new HashMap<>();
        buildingTypeReverse = new HashMap<>();

        certificateType = new HashMap<>();
        certificateTypeReverse = new HashMap<>();

        residentAccountType = new HashMap<>();
        residentAccountTypeReverse = new HashMap<>();

        residentZzmm = new HashMap<>();
        residentZzmmReverse = new HashMap<>();

        residentMilitaryService = new HashMap<>();
        residentMilitaryServiceReverse = new HashMap<>();

        staffUploadTime = new HashMap<>();
        staffUploadTimeReverse = new HashMap<>();
    }

    /**
     * Synchronized so that two threads calling it together before the first creation cannot each
     * build an instance; later calls just return the stored one. The instance comes back empty, so
     * init or initLocal must run before its maps hold entries.
     */
    public static synchronized AppDictionary getInstance() {
        if (instance == null) {
            instance = new AppDictionary();
        }
        return instance;
    }

    /**
     * 从本地缓存读取字典数据，没有缓存时不做处理
     */
    public void initLocal(){
        // Reads the same preferences file and key that init writes, so this restores the last
        // string init stored, which is the whole document as received.
        String dicData = ConfigSPF.getInstance()
                .getConfigSPF("dic_data").getString("dic_data", null);
        // When nothing is stored, for example before init has ever run, the method returns at once
        // and the maps keep their current contents.
        if(dicData == null) return;
        // init stores a string only after it has parsed, so a string stored by init parses again
        // here; a parse failure throws from fastjson before any map is touched.
        JSONObject jsonObject = JSON.parseObject(dicData);

        // Each category is looked up by its exact JSON key. A key missing from the document gives
        // a null array, which putJSONArrayIntoMap skips, so that category's maps stay unchanged.
        JSONArray label = jsonObject.getJSONArray("label");
        // The local variables in this method have the same names as the fields, so this. is what
        // sends the entries into the instance's maps and not into the locals.
        putJSONArrayIntoMap(label, this.label, this.labelReverse);

        // The JSON key is in snake case while the field is in camel case, so renaming either side
        // means updating the key string in both loaders.
        JSONArray par = jsonObject.getJSONArray("party_member_type");
        putJSONArrayIntoMap(par, this.partyMemberType, this.partyMemberTypeReverse);

        JSONArray nation = jsonObject.getJSONArray("nation");
        putJSONArrayIntoMap(nation, this.nation, this.nationReverse);

        JSONArray buidingUse = jsonObject.getJSONArray("building_use");
        putJSONArrayIntoMap(buidingUse, this.buildingUse, this.buildingUseReverse);

        JSONArray bloodType = jsonObject.getJSONArray("bloodType");
        putJSONArrayIntoMap(bloodType, this.bloodType, this.bloodTypeReverse);

        JSONArray ancientType = jsonObject.getJSONArray("ancientType");
        putJSONArrayIntoMap(ancientType, this.ancientType, this.ancientTypeReverse);

        JSONArray unitType = jsonObject.getJSONArray("unitType");
        putJSONArrayIntoMap(unitType, this.unitType, this.unitTypeReverse);

        JSONArray roomCodeFmt = jsonObject.getJSONArray("roomCodeFmt");
        putJSONArrayIntoMap(roomCodeFmt, this.roomCodeFmt, this.roomCodeFmtReverse);

        JSONArray roomUse = jsonObject.getJSONArray("roomUse");
        putJSONArrayIntoMap(roomUse, this.roomUse, this.roomUseReverse);

        JSONArray relationHousehold = jsonObject.getJSONArray("relationHousehold");
        putJSONArrayIntoMap(relationHousehold, this.relationHousehold, this.relationHouseholdReverse);

        JSONArray vendor = jsonObject.getJSONArray("vendor");
        putJSONArrayIntoMap(vendor, this.vendor, this.vendorReverse);

        JSONArray ccr_org_type = jsonObject.getJSONArray("ccr_org_type");
        putJSONArrayIntoMap(ccr_org_type, this.ccrOrgType, this.ccrOrgTypeReverse);

        JSONArray cancelReason = jsonObject.getJSONArray("cancelReason");
        putJSONArrayIntoMap(cancelReason, this.cancelReason, this.cancelReasonReverse);

        JSONArray part_complianceStatus = jsonObject.getJSONArray("part_complianceStatus");
        putJSONArrayIntoMap(part_complianceStatus, this.partComplianceStatus, this.partComplianceStatusReverse);

        JSONArray resident_occupationStatus = jsonObject.getJSONArray("resident_occupationStatus");
        putJSONArrayIntoMap(resident_occupationStatus, this.residentOccupationStatus, this.residentOccupationStatusReverse);

        JSONArray oa_notify_type = jsonObject.getJSONArray("oa_notify_type");
        putJSONArrayIntoMap(oa_notify_type, this.oaNotifyType, this.oaNotifyTypeReverse);

        JSONArray roomType = jsonObject.getJSONArray("roomType");
        putJSONArrayIntoMap(roomType, this.roomType, this.roomTypeReverse);

        JSONArray occupationStatus = jsonObject.getJSONArray("occupationStatus");
        putJSONArrayIntoMap(occupationStatus, this.occupationStatus, this.occupationStatusReverse);

        JSONArray part_realStatus = jsonObject.getJSONArray("part_realStatus");
        putJSONArrayIntoMap(part_realStatus, this.partRealStatus, this.partRealStatusReverse);

        JSONArray buildingStyle = jsonObject.getJSONArray("buildingStyle");
        putJSONArrayIntoMap(buildingStyle, this.buildingStyle, this.buildingStyleReverse);

        JSONArray religion = jsonObject.getJSONArray("religion");
        putJSONArrayIntoMap(religion, this.religion, this.religionReverse);

        JSONArray part_usageStatus = jsonObject.getJSONArray("part_usageStatus");
        putJSONArrayIntoMap(part_usageStatus, this.partUsageStatus, this.partUsageStatusReverse);

        JSONArray placeType = jsonObject.getJSONArray("placeType");
        putJSONArrayIntoMap(placeType, this.placeType, this.placeTypeReverse);

        JSONArray education = jsonObject.getJSONArray("educationDegree");
        putJSONArrayIntoMap(education, this.educationDegree, this.educationDegreeReverse);

        JSONArray building = jsonObject.getJSONArray("buildingunit");
        putJSONArrayIntoMap(building, this.buildingUnit, this.buildingUnitReverse);

        JSONArray part_auditStatus = jsonObject.getJSONArray("part_auditStatus");
        putJSONArrayIntoMap(part_auditStatus, this.partAuditStatus, this.partAuditStatusReverse);

        JSONArray safeDegree = jsonObject.getJSONArray("safeDegree");
        putJSONArrayIntoMap(safeDegree, this.safeDegree, this.safeDegreeReverse);

        JSONArray maritalStatus = jsonObject.getJSONArray("maritalStatus");
        putJSONArrayIntoMap(maritalStatus, this.maritalStatus, this.maritalStatusReverse);

        JSONArray householdType = jsonObject.getJSONArray("householdType");
        putJSONArrayIntoMap(householdType, this.householdType, this.householdTypeReverse);

        JSONArray resType = jsonObject.getJSONArray("resType");
        putJSONArrayIntoMap(resType, this.resType, this.resTypeReverse);

        JSONArray buidingType = jsonObject.getJSONArray("building_type");
        putJSONArrayIntoMap(buidingType, this.buildingType, this.buildingTypeReverse);

        JSONArray certificateType = jsonObject.getJSONArray("certificateType");
        putJSONArrayIntoMap(certificateType, this.certificateType, this.certificateTypeReverse);

        JSONArray accountType = jsonObject.getJSONArray("resident_accountType");
        putJSONArrayIntoMap(accountType, this.residentAccountType, this.residentAccountTypeReverse);

        JSONArray resident_zzmm = jsonObject.getJSONArray("resident_zzmm");
        putJSONArrayIntoMap(resident_zzmm, this.residentZzmm, this.residentZzmmReverse);

        JSONArray resident_militaryService = jsonObject.getJSONArray("resident_militaryService");
        putJSONArrayIntoMap(resident_militaryService, this.residentMilitaryService, this.residentMilitaryServiceReverse);

        // From here on, categories are read in a different order from the one in which their
        // fields are declared. Each block writes only its own pair of maps, so the order of the
        // blocks changes the result only when a throw stops the load partway.
        JSONArray timeGap = jsonObject.getJSONArray("timeGap");
        putJSONArrayIntoMap(timeGap, this.timeGap, this.timeGapReverse);

        JSONArray upLoadTime = jsonObject.getJSONArray("staffUploadTime");
        putJSONArrayIntoMap(upLoadTime, this.staffUploadTime, this.staffUploadTimeReverse);

        JSONArray personnelType = jsonObject.getJSONArray("personnelType");
        putJSONArrayIntoMap(personnelType, this.personnelType, this.personnelTypeReverse);

        JSONArray treatyWaitTimeGap = jsonObject.getJSONArray("treatyWaitTimeGap");
        // This list of calls must stay in step with the one in init. A category added to only one
        // loader is filled on that path but stays empty when the other path runs.
        putJSONArrayIntoMap(treatyWaitTimeGap, this.treatyWaitTimeGap, this.treatyWaitTimeGapReverse);
    }

    /**
     * 字典数据只关注code(编码)和value(含义)，每类字典存两份，
     *  一个正向，一个反向
     * @param jsonStr 字典数据，同时缓存到本地
     */
    public void init(String jsonStr) {
        // A malformed string makes fastjson throw here, before the cache write below, so the
        // last good document stays for initLocal. apply() does not wait for the write to reach
        // disk.
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        // The raw string is stored, not the maps, so initLocal rebuilds the maps by parsing it
        // again. If a later item has a non-string code or value, the cast in
        // putCodeAndValueIntoMap throws after this write, so that string stays stored and
        // initLocal hits the same throw at the same category.
        ConfigSPF.getInstance().getConfigSPF("dic_data").edit().putString("dic_data", jsonStr).apply();

        // The maps are not cleared before loading. A code present in an earlier load but absent
        // from this document keeps its old entry. A code present in both gets the new meaning,
        // while the reverse map keeps the old meaning pointing at that code as well. Example: an
        // earlier load held code 1 → A and this one has code 1 → B, so the forward map holds 1 → B
        // and the reverse map holds both A → 1 and B → 1.
        JSONArray label = jsonObject.getJSONArray("label");
        putJSONArrayIntoMap(label, this.label, this.labelReverse);

        JSONArray par = jsonObject.getJSONArray("party_member_type");
        putJSONArrayIntoMap(par, this.partyMemberType, this.partyMemberTypeReverse);

        JSONArray nation = jsonObject.getJSONArray("nation");
        putJSONArrayIntoMap(nation, this.nation, this.nationReverse);

        JSONArray buidingUse = jsonObject.getJSONArray("building_use");
        putJSONArrayIntoMap(buidingUse, this.buildingUse, this.buildingUseReverse);

        JSONArray bloodType = jsonObject.getJSONArray("bloodType");
        putJSONArrayIntoMap(bloodType, this.bloodType, this.bloodTypeReverse);

        JSONArray ancientType = jsonObject.getJSONArray("ancientType");
        putJSONArrayIntoMap(ancientType, this.ancientType, this.ancientTypeReverse);

        JSONArray unitType = jsonObject.getJSONArray("unitType");
        putJSONArrayIntoMap(unitType, this.unitType, this.unitTypeReverse);

        JSONArray roomCodeFmt = jsonObject.getJSONArray("roomCodeFmt");
        putJSONArrayIntoMap(roomCodeFmt, this.roomCodeFmt, this.roomCodeFmtReverse);

        JSONArray roomUse = jsonObject.getJSONArray("roomUse");
        putJSONArrayIntoMap(roomUse, this.roomUse, this.roomUseReverse);

        JSONArray relationHousehold = jsonObject.getJSONArray("relationHousehold");
        putJSONArrayIntoMap(relationHousehold, this.relationHousehold, this.relationHouseholdReverse);

        JSONArray vendor = jsonObject.getJSONArray("vendor");
        putJSONArrayIntoMap(vendor, this.vendor, this.vendorReverse);

        JSONArray ccr_org_type = jsonObject.getJSONArray("ccr_org_type");
        putJSONArrayIntoMap(ccr_org_type, this.ccrOrgType, this.ccrOrgTypeReverse);

        JSONArray cancelReason = jsonObject.getJSONArray("cancelReason");
        putJSONArrayIntoMap(cancelReason, this.cancelReason, this.cancelReasonReverse);

        JSONArray part_complianceStatus = jsonObject.getJSONArray("part_complianceStatus");
        putJSONArrayIntoMap(part_complianceStatus, this.partComplianceStatus, this.partComplianceStatusReverse);

        JSONArray resident_occupationStatus = jsonObject.getJSONArray("resident_occupationStatus");
        putJSONArrayIntoMap(resident_occupationStatus, this.residentOccupationStatus, this.residentOccupationStatusReverse);

        JSONArray oa_notify_type = jsonObject.getJSONArray("oa_notify_type");
        putJSONArrayIntoMap(oa_notify_type, this.oaNotifyType, this.oaNotifyTypeReverse);

        JSONArray roomType = jsonObject.getJSONArray("roomType");
        putJSONArrayIntoMap(roomType, this.roomType, this.roomTypeReverse);

        JSONArray occupationStatus = jsonObject.getJSONArray("occupationStatus");
        putJSONArrayIntoMap(occupationStatus, this.occupationStatus, this.occupationStatusReverse);

        JSONArray part_realStatus = jsonObject.getJSONArray("part_realStatus");
        putJSONArrayIntoMap(part_realStatus, this.partRealStatus, this.partRealStatusReverse);

        JSONArray buildingStyle = jsonObject.getJSONArray("buildingStyle");
        putJSONArrayIntoMap(buildingStyle, this.buildingStyle, this.buildingStyleReverse);

        JSONArray religion = jsonObject.getJSONArray("religion");
        putJSONArrayIntoMap(religion, this.religion, this.religionReverse);

        JSONArray part_usageStatus = jsonObject.getJSONArray("part_usageStatus");
        putJSONArrayIntoMap(part_usageStatus, this.partUsageStatus, this.partUsageStatusReverse);

        JSONArray placeType = jsonObject.getJSONArray("placeType");
        putJSONArrayIntoMap(placeType, this.placeType, this.placeTypeReverse);

        JSONArray education = jsonObject.getJSONArray("educationDegree");
        putJSONArrayIntoMap(education, this.educationDegree, this.educationDegreeReverse);

        JSONArray building = jsonObject.getJSONArray("buildingunit");
        putJSONArrayIntoMap(building, this.buildingUnit, this.buildingUnitReverse);

        JSONArray part_auditStatus = jsonObject.getJSONArray("part_auditStatus");
        putJSONArrayIntoMap(part_auditStatus, this.partAuditStatus, this.partAuditStatusReverse);

        JSONArray safeDegree = jsonObject.getJSONArray("safeDegree");
        putJSONArrayIntoMap(safeDegree, this.safeDegree, this.safeDegreeReverse);

        JSONArray maritalStatus = jsonObject.getJSONArray("maritalStatus");
        putJSONArrayIntoMap(maritalStatus, this.maritalStatus, this.maritalStatusReverse);

        JSONArray householdType = jsonObject.getJSONArray("householdType");
        putJSONArrayIntoMap(householdType, this.householdType, this.householdTypeReverse);

        JSONArray resType = jsonObject.getJSONArray("resType");
        putJSONArrayIntoMap(resType, this.resType, this.resTypeReverse);

        JSONArray buidingType = jsonObject.getJSONArray("building_type");
        putJSONArrayIntoMap(buidingType, this.buildingType, this.buildingTypeReverse);

        JSONArray certificateType = jsonObject.getJSONArray("certificateType");
        putJSONArrayIntoMap(certificateType, this.certificateType, this.certificateTypeReverse);

        JSONArray accountType = jsonObject.getJSONArray("resident_accountType");
        putJSONArrayIntoMap(accountType, this.residentAccountType, this.residentAccountTypeReverse);

        JSONArray resident_zzmm = jsonObject.getJSONArray("resident_zzmm");
        putJSONArrayIntoMap(resident_zzmm, this.residentZzmm, this.residentZzmmReverse);

        JSONArray resident_militaryService = jsonObject.getJSONArray("resident_militaryService");
        putJSONArrayIntoMap(resident_militaryService, this.residentMilitaryService, this.residentMilitaryServiceReverse);

        JSONArray timeGap = jsonObject.getJSONArray("timeGap");
        putJSONArrayIntoMap(timeGap, this.timeGap, this.timeGapReverse);

        JSONArray upLoadTime = jsonObject.getJSONArray("staffUploadTime");
        putJSONArrayIntoMap(upLoadTime, this.staffUploadTime, this.staffUploadTimeReverse);

        JSONArray personnelType = jsonObject.getJSONArray("personnelType");
        putJSONArrayIntoMap(personnelType, this.personnelType, this.personnelTypeReverse);

        JSONArray treatyWaitTimeGap = jsonObject.getJSONArray("treatyWaitTimeGap");
        // treatyWaitTimeGap is read last in both loaders, so any throw in an earlier category
        // leaves this pair of maps as it was before the call.
        putJSONArrayIntoMap(treatyWaitTimeGap, this.treatyWaitTimeGap, this.treatyWaitTimeGapReverse);
    }

    /**
     * 把字典json数组放入内存键值对中
     * @param jsonArray 字典数据json数组
     */
    private void putJSONArrayIntoMap(JSONArray jsonArray, Map<String, String> map, Map<String, String> reverseMap) {
        // A null array, from a category key absent in the document, is skipped so that one missing
        // category does not stop the others from loading.
        if (jsonArray == null) return;
        // Items are handled in array order, so when two items share a code or a meaning, the later
        // item decides what the maps keep.
        for (Object item :
                jsonArray) {
            // Each element must be a JSON object. A bare string or number here makes the cast
            // throw ClassCastException, which ends the whole load partway through.
            JSONObject jsonObject = (JSONObject) item;
            // The whole entry set is passed on instead of two direct lookups, so
            // putCodeAndValueIntoMap finds code and value by scanning, and any other entries in
            // the object are ignored.
            Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
            putCodeAndValueIntoMap(entrySet, map, reverseMap);
        }
    }

    /**
     * Turns one dictionary item into one forward entry and one reverse entry. Example: entries
     * code "01" and value "X" give map "01" → "X" and reverseMap "X" → "01". The order in which
     * the two entries appear in the object does not matter, because each is matched by its name.
     */
    private void putCodeAndValueIntoMap(Set<Map.Entry<String, Object>> entrySet, Map<String, String> map,  Map<String, String> reverseMap) {
        // These start out the same for every item, so an item that lacks code, or lacks value,
        // still writes an entry. All items that lack the same field then collide on a single key,
        // and the last of them is kept.
        String key = "";
        String value = "";
        for (Map.Entry<String, Object> entry :
                entrySet) {
            // The value is cast to String, so a number or a nested object under code or value
            // throws ClassCastException; categories already processed keep their new entries and
            // the rest are not loaded. A JSON null casts to null and is stored as a null key or
            // value, which HashMap allows.
            if (entry.getKey().equals("code")) key = ((String) entry.getValue());
            else if(entry.getKey().equals("value")) value = ((String) entry.getValue());
        }
        // A repeated code overwrites the earlier meaning. Example: items (1, A) and then (1, B)
        // leave map holding 1 → B, while reverseMap keeps both A → 1 and B → 1.
        map.put(key, value);
        // A repeated meaning keeps only the last code, so the reverse map can hold fewer entries
        // than the forward one. Example: items (1, A) and then (2, A) give map {1 → A, 2 → A} but
        // reverseMap {A → 2}.
        reverseMap.put(value, key);
    }

    // 以编码为键，含义为值
    public Map<String, String> getLabel() {
        // Each getter returns the live map, not a copy. A caller that edits it changes what every
        // other caller sees, and a later init or initLocal adds to the same object a caller
        // already holds.
        return label;
    }

    public Map<String, String> getPartyMemberType() {
        return partyMemberType;
    }

    public Map<String, String> getNation() {
        return nation;
    }

    public Map<String, String> getBuildingUse() {
        return buildingUse;
    }

    public Map<String, String> getBloodType() {
        return bloodType;
    }

    public Map<String, String> getAncientType() {
        return ancientType;
    }

    public Map<String, String> getUnitType() {
        return unitType;
    }

    public Map<String, String> getRoomCodeFmt() {
        return roomCodeFmt;
    }

    public Map<String, String> getRoomUse() {
        return roomUse;
    }

    public Map<String, String> getRelationHousehold() {
        return relationHousehold;
    }

    public Map<String, String> getVendor() {
        return vendor;
    }

    public Map<String, String> getCcrOrgType() {
        return ccrOrgType;
    }

    public Map<String, String> getCancelReason() {
        return cancelReason;
    }

    public Map<String, String> getPartComplianceStatus() {
        return partComplianceStatus;
    }

    public Map<String, String> getResidentOccupationStatus() {
        return residentOccupationStatus;
    }

    public Map<String, String> getOaNotifyType() {
        return oaNotifyType;
    }

    public Map<String, String> getRoomType() {
        return roomType;
    }

    public Map<String, String> getOccupationStatus() {
        return occupationStatus;
    }

    public Map<String, String> getPartRealStatus() {
        return partRealStatus;
    }

    public Map<String, String> getBuildingStyle() {
        return buildingStyle;
    }

    public Map<String, String> getReligion() {
        return religion;
    }

    public Map<String, String> getPartUsageStatus() {
        return partUsageStatus;
    }

    public Map<String, String> getPlaceType() {
        return placeType;
    }

    public Map<String, String> getEducationDegree() {
        return educationDegree;
    }

    public Map<String, String> getBuildingUnit() {
        return buildingUnit;
    }

    public Map<String, String> getPartAuditStatus() {
        return partAuditStatus;
    }

    public Map<String, String> getSafeDegree() {
        return safeDegree;
    }

    public Map<String, String> getMaritalStatus() {
        return maritalStatus;
    }

    public Map<String, String> getHouseholdType() {
        return householdType;
    }

    public Map<String, String> getPersonnelType() {
        return personnelType;
    }

    public Map<String, String> getResType() {
        return resType;
    }

    public Map<String, String> getBuildingType() {
        return buildingType;
    }

    public Map<String, String> getCertificateType() {
        return certificateType;
    }

    // 以含义为键，编码为值
    public Map<String, String> getLabelReverse() {
        // Lookups here go from meaning to code. When two codes share one meaning, only the code
        // loaded last is found.
        return labelReverse;
    }

    public Map<String, String> getPartyMemberTypeReverse() {
        return partyMemberTypeReverse;
    }

    public Map<String, String> getNationReverse() {
        return nationReverse;
    }

    public Map<String, String> getBuildingUseReverse() {
        return buildingUseReverse;
    }

    public Map<String, String> getBloodTypeReverse() {
        return bloodTypeReverse;
    }

    public Map<String, String> getAncientTypeReverse() {
        return ancientTypeReverse;
    }

    public Map<String, String> getUnitTypeReverse() {
        return unitTypeReverse;
    }

    public Map<String, String> getRoomCodeFmtReverse() {
        return roomCodeFmtReverse;
    }

    public Map<String, String> getRoomUseReverse() {
        return roomUseReverse;
    }

    public Map<String, String> getRelationHouseholdReverse() {
        return relationHouseholdReverse;
    }

    public Map<String, String> getVendorReverse() {
        return vendorReverse;
    }

    public Map<String, String> getCcrOrgTypeReverse() {
        return ccrOrgTypeReverse;
    }

    public Map<String, String> getCancelReasonReverse() {
        return cancelReasonReverse;
    }

    public Map<String, String> getPartComplianceStatusReverse() {
        return partComplianceStatusReverse;
    }

    public Map<String, String> getResidentOccupationStatusReverse() {
        return residentOccupationStatusReverse;
    }

    public Map<String, String> getOaNotifyTypeReverse() {
        return oaNotifyTypeReverse;
    }

    public Map<String, String> getRoomTypeReverse() {
        return roomTypeReverse;
    }

    public Map<String, String> getOccupationStatusReverse() {
        return occupationStatusReverse;
    }

    public Map<String, String> getPartRealStatusReverse() {
        return partRealStatusReverse;
    }

    public Map<String, String> getBuildingStyleReverse() {
        return buildingStyleReverse;
    }

    public Map<String, String> getReligionReverse() {
        return religionReverse;
    }

    public Map<String, String> getPartUsageStatusReverse() {
        return partUsageStatusReverse;
    }

    public Map<String, String> getPlaceTypeReverse() {
        return placeTypeReverse;
    }

    public Map<String, String> getEducationDegreeReverse() {
        return educationDegreeReverse;
    }

    public Map<String, String> getBuildingUnitReverse() {
        return buildingUnitReverse;
    }

    public Map<String, String> getPartAuditStatusReverse() {
        return partAuditStatusReverse;
    }

    public Map<String, String> getSafeDegreeReverse() {
        return safeDegreeReverse;
    }

    public Map<String, String> getMaritalStatusReverse() {
        return maritalStatusReverse;
    }

    public Map<String, String> getHouseholdTypeReverse() {
        return householdTypeReverse;
    }

    public Map<String, String> getPersonnelTypeReverse() {
        return personnelTypeReverse;
    }

    public Map<String, String> getResTypeReverse() {
        return resTypeReverse;
    }

    public Map<String, String> getBuildingTypeReverse() {
        return buildingTypeReverse;
    }

    public Map<String, String> getCertificateTypeReverse() {
        return certificateTypeReverse;
    }

    /**
     * Returns the forward map, from code to meaning, even though it sits among the reverse
     * getters. It is filled from the resident_accountType array.
     */
    public Map<String, String> getResidentAccountType() {
        return residentAccountType;
    }

    public Map<String, String> getResidentAccountTypeReverse() {
        return residentAccountTypeReverse;
    }

    public Map<String, String> getResidentZzmm() {
        return residentZzmm;
    }

    public Map<String, String> getResidentZzmmReverse() {
        return residentZzmmReverse;
    }

    public Map<String, String> getResidentMilitaryService() {
        return residentMilitaryService;
    }

    public Map<String, String> getResidentMilitaryServiceReverse() {
        return residentMilitaryServiceReverse;
    }

    public Map<String, String> getTimeGap() {
        return timeGap;
    }

    public Map<String, String> getTimeGapReverse() {
        return timeGapReverse;
    }

    public Map<String, String> getStaffUploadTime() {
        return staffUploadTime;
    }

    /**
     * Despite its name, this returns the reverse map of staffUploadTime, filled from the
     * staffUploadTime array; that category has no separate time-gap map.
     */
    public Map<String, String> getStaffUploadTimeGapReverse() {
        return staffUploadTimeReverse;
    }

    /**
     * Filled from the treatyWaitTimeGap array. It stays empty if a load throws before reaching
     * that last category.
     */
    public Map<String, String> getTreatyWaitTimeGap() {
        return treatyWaitTimeGap;
    }

    public Map<String, String> getTreatyWaitTimeGapReverse() {
        return treatyWaitTimeGapReverse;
    }
}
