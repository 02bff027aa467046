package com.cylalix.smartpos.tysmartposapi.inner.api;

import android.content.Context;

import com.cylalix.smartpos.service.info.AppInfo;
import com.cylalix.smartpos.service.info.BatteryInfo;
import com.cylalix.smartpos.service.info.CpuInfo;
import com.cylalix.smartpos.service.info.DeviceInfo;
import com.cylalix.smartpos.service.info.MemoryInfo;
import com.cylalix.smartpos.service.info.NetworkInfo;
import com.cylalix.smartpos.service.info.StorageInfo;
import com.cylalix.smartpos.service.info.TrafficInfo;
import com.cylalix.smartpos.support.posservice.PosServiceSupport;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCardSearchedListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.Permission;

import java.util.List;

public class TerminalApi {
    private final PosServiceSupport mPosServiceSupport;

    public TerminalApi(PosServiceSupport posServiceSupport) {
        mPosServiceSupport = posServiceSupport;
    }

    /**
     * 系统设置保存文件
     *
     * @param filePath    文件路径
     * @param fileContent 文件内容
     * @param append      文件已存在时是否追加内容
     */
    public boolean saveSystemFile(String filePath, String fileContent, boolean append) {
        return mPosServiceSupport.saveSystemFile(filePath, fileContent, append);
    }

    /**
     * 获取文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public String loadSystemFile(String filePath) {
        return mPosServiceSupport.loadSystemFile(filePath);
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    public boolean isFileExist(String filePath) {
        return mPosServiceSupport.isFileExist(filePath);
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return true：删除成功，false：删除失败
     */
    public boolean deleteSystemFile(String filePath) {
        return mPosServiceSupport.deleteSystemFile(filePath);
    }

    /**
     * 查询文件夹下所有文件名称
     *
     * @param path 文件夹路径
     */
    public String[] querySystemFile(String path) {
        return mPosServiceSupport.querySystemFiles(path);
    }

    /**
     * 安装APP
     *
     * @param filePath 安装包路径
     */
    public String installApp(String filePath) {
        return mPosServiceSupport.installApp(filePath);
    }

    /**
     * 卸载APP
     *
     * @param packageName 包名
     */
    public String appUninstall(String packageName) {
        return mPosServiceSupport.appUninstall(packageName);
    }

    /**
     * 设备重启
     */
    public void reboot() {
        mPosServiceSupport.reboot();
    }

    /**
     * 设置系统时间
     *
     * @param time 时间
     */
    public boolean setSystemClock(String time) {
        return mPosServiceSupport.setSystemClock(time);
    }

    /**
     * 禁用状态栏
     *
     * @param what 禁用项
     */
    public void disableStatusBar(int[] what) {
        mPosServiceSupport.disableStatusBar(what);
    }


    /**
     * 恢复出厂设置
     */
    public void recovery() {
        mPosServiceSupport.recovery();
    }

    /**
     * 获取终端属性值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 属性值
     */
    public String getProperties(String key, String defaultValue) {
        return mPosServiceSupport.getProperties(key, defaultValue);
    }

    /**
     * 设置终端属性值
     *
     * @param key   key
     * @param value 属性值
     * @return true：设置成功，false：设置失败
     */
    public boolean setProperties(String key, String value) {
        return mPosServiceSupport.setProperties(key, value);
    }

    /**
     * 设置指示灯
     *
     * @param light 指示灯
     * @param isOn  是否点亮
     */
    public void setLed(int light, boolean isOn) {
        mPosServiceSupport.setLed(light, isOn);
    }

    /**
     * 获取PosService版本号
     *
     * @return PosService版本号
     */
    public String getPosServiceVersion() {
        return mPosServiceSupport.getVersionName();
    }

    /**
     * 添加AID参数
     *
     * @param aid AID参数
     */
    public void addAid(String aid) {
        mPosServiceSupport.addAid(aid);
    }

    /**
     * 获取AID参数
     */
    public List<byte[]> getAids() {
        return mPosServiceSupport.getAids();
    }

    /**
     * 添加接触指令AID参数
     *
     * @param aid AID参数
     */
    public void addIcAid(String aid) {
        mPosServiceSupport.addIcAid(aid);
    }

    /**
     * 获取接触指令AID参数
     */
    public List<byte[]> getIcAids() {
        return mPosServiceSupport.getIcAids();
    }

    /**
     * 添加非接指令AID参数
     *
     * @param aid AID参数
     */
    public void addRfAid(String aid) {
        mPosServiceSupport.addRfAid(aid);
    }

    /**
     * 获取非接指令AID参数
     */
    public List<byte[]> getRfAids() {
        return mPosServiceSupport.getRfAids();
    }

    /**
     * 添加CAPK参数
     *
     * @param capk CAPK参数
     */
    public void addCapk(String capk) {
        mPosServiceSupport.addCapk(capk);
    }

    /**
     * 获取CAPK参数
     */
    public List<byte[]> getCapks() {
        return mPosServiceSupport.getCapks();
    }

    /**
     * 清空CAPK参数
     */
    public void clearCAPKParam() {
        mPosServiceSupport.clearCAPKParam();
    }

    /**
     * 清空AID参数
     */
    public void clearAIDParam() {
        mPosServiceSupport.clearAIDParam();
    }

    /**
     * 清空接触指令AID参数
     */
    public void clearIcAIDParam() {
        mPosServiceSupport.clearIcAIDParam();
    }

    /**
     * 清空非接触指令AID参数
     */
    public void clearRfAIDParam() {
        mPosServiceSupport.clearRfAIDParam();
    }

    /**
     * Pos Service回调
     */
    public void setPosServiceListener() {
        mPosServiceSupport.setPosServiceListener();
    }

    /**
     * 寻卡回调设置
     *
     * @param listener 寻卡回调
     */
    public void setCardSearchedListener(TYCardSearchedListener listener) {
        mPosServiceSupport.setCardSearchedListener(listener);
    }

    /**
     * CCID回调设置
     */
    public void setCcidListener(final TYCcidListener ccidListener) {
        mPosServiceSupport.setCcidListener(ccidListener);
    }

    /**
     * 安全芯片返回状态监听
     *
     * @param listener 安全芯片状态回调
     */
    public void setSecurityChipStartedListener(TYSecurityChipStartedListener listener) {
        mPosServiceSupport.setSecurityChipStartedListener(listener);
    }

    /**
     * @param pkgName : 包名
     * @param enable  : true-启用； false-禁用
     * @describe：启用/禁用默认应用
     * @Methods Name switchAppEnable
     */
    public boolean switchAppEnable(String pkgName, boolean enable) {
        return mPosServiceSupport.switchAppEnable(pkgName, enable);
    }

    /**
     * @param enable : true-开启； false-关闭
     * @describe：开启/关闭GPS
     * @Methods Name switchGPS
     */
    public boolean switchGPS(boolean enable) {
        return mPosServiceSupport.switchGPS(enable);
    }


    /**
     * @param context  : 上下文
     * @param name     : apn显示名称；
     * @param apn      : apn 名称；
     * @param userName : apn username；
     * @param password : apn password；
     * @describe：apn设置
     * @Methods Name setAPN
     */
    public boolean setAPN(Context context, String name, String apn, String userName, String password) {
        return mPosServiceSupport.setAPN(context,  name,  apn,  userName,  password);
    }

    /**
     * @describe：获取应用信息
     * @Methods Name getAppInfo
     */
    public List<AppInfo> getAppInfo() {
        return mPosServiceSupport.getAppInfo();
    }


    /**
     * @describe：获取电池信息
     * @Methods Name getBatteryInfo
     */
    public BatteryInfo getBatteryInfo() {
        return mPosServiceSupport.getBatteryInfo();
    }


    /**
     * @describe：获取CPU信息
     * @Methods Name getCpuInfo
     */
    public CpuInfo getCpuInfo() {
        return mPosServiceSupport.getCpuInfo();
    }


    /**
     * @describe：获取设备信息
     * @Methods Name getDeviceInfo
     */
    public DeviceInfo getDeviceInfo() {
        return mPosServiceSupport.getDeviceInfo();
    }


    /**
     * @describe：获取系统内存信息
     * @Methods Name getMemoryInfo
     */
    public MemoryInfo getMemoryInfo() {
        return mPosServiceSupport.getMemoryInfo();
    }


    /**
     * @describe：获取网络信息
     * @Methods Name getNetworkInfo
     */
    public NetworkInfo getNetworkInfo() {
        return mPosServiceSupport.getNetworkInfo();
    }


    /**
     * @describe：获取系统存储信息
     * @Methods Name getStorageInfo
     */
    public StorageInfo getStorageInfo() {
        return mPosServiceSupport.getStorageInfo();
    }



    /**
     * @param startTime : 起始时间的毫秒数
     * @param endTime   : 结束时间的毫秒数
     * @describe：获取流量信息
     * @Methods Name getTrafficInfo
     */
    public TrafficInfo getTrafficInfo(long startTime, long endTime) {
        return mPosServiceSupport.getTrafficInfo(startTime, endTime);
    }


    /**
     * @param option : 系统设置编号
     * @param enable : true-开启；false-关闭
     * @describe：系统设置开关
     * @Methods Name switchSettingsConfig
     */
    public boolean switchSettingsConfig(int option,boolean enable) {
        return mPosServiceSupport.switchSettingsConfig(option,enable);
    }


    /**
     * @param message : 锁屏提示信息
     * @describe：终端锁屏
     * @Methods Name lockDevice
     */
    public boolean lockDevice(String message) {
        return mPosServiceSupport.lockDevice(message);
    }


    /**
     * @describe：解锁终端
     * @Methods Name unlockDevice
     */
    public boolean unlockDevice() {
        return mPosServiceSupport.unlockDevice();
    }


    /**
     * @param appPkgNames : App包名数组，可以传多个包名
     * @describe：清除App缓存
     * @Methods Name clearAppCache
     */
    public boolean clearAppCache(String[] appPkgNames) {
        return mPosServiceSupport.clearAppCache(appPkgNames);
    }


    /**
     * @param languages : 语言代码
     * @describe：设置语言
     * @Methods Name setLanguage
     */
    public boolean setLanguage(String... languages) {
        return mPosServiceSupport.setLanguage(languages);
    }

    /**
     * @param pkgName     : 对应第三方应用的包名
     * @param permissions : 参考 Permission 定义
     * @describe：给第三方应用赋权
     * @Methods Name setPermissions
     */
    public boolean setPermissions(String pkgName, List<Permission> permissions) {
        return mPosServiceSupport.setPermissions(pkgName, permissions);
    }
}
