/*
 * Carries a device's network state across a Binder call as one Parcelable value: SIM and operator
 * data, cellular, WLAN and wired status strings, MAC and IP address, the connected Wi-Fi with its
 * signal strength, and a list of scanned Wi-Fi entries. Callers fill it through the setters and
 * read it back through the getters, and nothing is checked or derived. writeToParcel and the
 * Parcel constructor must walk the fields in the same order. The nested Network type does the same
 * for each scanned entry, and the entries travel as a typed list.
 */
package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @brief 网络状态信息
 */
public class NetworkInfo implements Parcelable {

    private String simSn;
    private String operator;

    private String cellular;
    /**
     * Ints start at 0 until set, so a zero strength cannot be told apart from a value that was
     * never filled in.
     */
    private int cellularSignalStrength;
    private String wlan;
    private String wiredNetwork;
    private String macAddress;
    private String currentIpAddress;
    /**
     * 当前连接的wifi
     */
    private String ssid;
    /**
     * 当前连接wifi的信号强度
     */
    private int wifiSignalStrength;
    /**
     * 扫描wifi
     */
    private List<Network> networks;

    /**
     * Leaves every string and the scan list null and both ints 0. Such an object still parcels,
     * since Parcel writes null strings and a null typed list as markers and reads them back as
     * null.
     */
    public NetworkInfo() {
    }

    public String getSimSn() {
        return simSn;
    }

    public void setSimSn(String simSn) {
        this.simSn = simSn;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCellular() {
        return cellular;
    }

    public void setCellular(String cellular) {
        this.cellular = cellular;
    }

    public int getCellularSignalStrength() {
        return cellularSignalStrength;
    }

    public void setCellularSignalStrength(int cellularSignalStrength) {
        this.cellularSignalStrength = cellularSignalStrength;
    }

    public String getWlan() {
        return wlan;
    }

    public void setWlan(String wlan) {
        this.wlan = wlan;
    }

    public String getWiredNetwork() {
        return wiredNetwork;
    }

    public void setWiredNetwork(String wiredNetwork) {
        this.wiredNetwork = wiredNetwork;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getCurrentIpAddress() {
        return currentIpAddress;
    }

    public void setCurrentIpAddress(String currentIpAddress) {
        this.currentIpAddress = currentIpAddress;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setWifiSignalStrength(int wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show in this object and in its
     * next parcel; setNetworks likewise keeps the reference it is given.
     */
    public List<Network> getNetworks() {
        return networks;
    }

    public void setNetworks(List<Network> networks) {
        this.networks = networks;
    }

    /**
     * The networks part is built by List.toString, which calls Network.toString on each entry; the
     * MAC and IP addresses appear in the text as they are.
     */
    @Override
    public String toString() {
        return "NetworkInfo{" +
                "simSn='" + simSn + '\'' +
                ", operator='" + operator + '\'' +
                ", cellular='" + cellular + '\'' +
                ", cellularSignalStrength=" + cellularSignalStrength +
                ", wlan='" + wlan + '\'' +
                ", wiredNetwork='" + wiredNetwork + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", currentIpAddress='" + currentIpAddress + '\'' +
                ", ssid='" + ssid + '\'' +
                ", wifiSignalStrength=" + wifiSignalStrength +
                ", networks=" + networks +
                '}';
    }


    /**
     * One scanned Wi-Fi entry, parcelled on its own so the outer object can write a list of them.
     */
    public static class Network implements Parcelable {
        private String SSID;
        private String BSSID;
        private String capabilities;
        private int level;
        private int frequency;

        public Network() {
        }

        public String getSSID() {
            return SSID;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public String getBSSID() {
            return BSSID;
        }

        public void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public String getCapabilities() {
            return capabilities;
        }

        public void setCapabilities(String capabilities) {
            this.capabilities = capabilities;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        @Override
        public String toString() {
            return "Network{" +
                    "SSID='" + SSID + '\'' +
                    ", BSSID='" + BSSID + '\'' +
                    ", capabilities='" + capabilities + '\'' +
                    ", level=" + level +
                    ", frequency=" + frequency +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Writes the three strings before the two ints; the Parcel constructor below must read in
         * exactly this order, or the fields shift into each other.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.SSID);
            dest.writeString(this.BSSID);
            dest.writeString(this.capabilities);
            dest.writeInt(this.level);
            dest.writeInt(this.frequency);
        }

        protected Network(Parcel in) {
            this.SSID = in.readString();
            this.BSSID = in.readString();
            this.capabilities = in.readString();
            this.level = in.readInt();
            this.frequency = in.readInt();
        }

        /**
         * The outer constructor's createTypedArrayList uses this to rebuild each scanned entry;
         * newArray lets Parcel build typed arrays.
         */
        public static final Parcelable.Creator<Network> CREATOR = new Parcelable.Creator<Network>() {
            @Override
            public Network createFromParcel(Parcel source) {
                return new Network(source);
            }

            @Override
            public Network[] newArray(int size) {
                return new Network[size];
            }
        };
    }

    /**
     * Returns 0 because neither type holds file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values, strings and ints interleaved as declared, and ends with the scan list.
     * A new field must be added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.simSn);
        dest.writeString(this.operator);
        dest.writeString(this.cellular);
        dest.writeInt(this.cellularSignalStrength);
        dest.writeString(this.wlan);
        dest.writeString(this.wiredNetwork);
        dest.writeString(this.macAddress);
        dest.writeString(this.currentIpAddress);
        dest.writeString(this.ssid);
        dest.writeInt(this.wifiSignalStrength);
        // writeTypedList writes the entry count, then each Network through its own writeToParcel;
        // a null list is written as a count of -1.
        dest.writeTypedList(this.networks);
    }

    /**
     * Reads back in writeToParcel's order; CREATOR calls it for each incoming parcel.
     */
    protected NetworkInfo(Parcel in) {
        this.simSn = in.readString();
        this.operator = in.readString();
        this.cellular = in.readString();
        this.cellularSignalStrength = in.readInt();
        this.wlan = in.readString();
        this.wiredNetwork = in.readString();
        this.macAddress = in.readString();
        this.currentIpAddress = in.readString();
        this.ssid = in.readString();
        this.wifiSignalStrength = in.readInt();
        // createTypedArrayList returns null for a -1 count, so a list sent as null stays null
        // rather than becoming empty.
        this.networks = in.createTypedArrayList(Network.CREATOR);
    }

    /**
     * Rebuilds a NetworkInfo from a parcel for whoever receives one, such as a Binder stub;
     * newArray serves typed-array reads.
     */
    public static final Parcelable.Creator<NetworkInfo> CREATOR = new Parcelable.Creator<NetworkInfo>() {
        @Override
        public NetworkInfo createFromParcel(Parcel source) {
            return new NetworkInfo(source);
        }

        @Override
        public NetworkInfo[] newArray(int size) {
            return new NetworkInfo[size];
        }
    };
}
