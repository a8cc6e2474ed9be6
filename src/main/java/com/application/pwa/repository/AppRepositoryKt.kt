/*
 * A fixed SUCCESS Resource holding an Optional-warning CheckVersionResponse. It has the same type
 * that AppRepository publishes through checkVersion, but it is built without any network call.
 */
@file:JvmName("AppRepositoryKt")

package com.application.pwa.repository

import com.application.pwa.model.BaseResponse
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.model.CheckVersionWarningType
import com.application.pwa.network.Resource
import com.application.pwa.network.Status

val mockAnswer:Resource<BaseResponse<CheckVersionResponse>> =
    Resource(
        Status.SUCCESS,
        BaseResponse(CheckVersionResponse(CheckVersionWarningType.Optional,
            "نسخه جدید داریم","https://google.com",
        "توضیحات نسخه جدید\n نسخه جدید فلان","به روز کردن نسخه")

        )
    )
