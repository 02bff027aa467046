package com.cylalix.smartpos.service.info;

parcelable BatteryInfo;
