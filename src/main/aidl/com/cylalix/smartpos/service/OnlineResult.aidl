package com.cylalix.smartpos.service;

parcelable OnlineResult;
