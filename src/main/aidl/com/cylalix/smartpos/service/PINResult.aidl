package com.cylalix.smartpos.service;

parcelable PINResult;
