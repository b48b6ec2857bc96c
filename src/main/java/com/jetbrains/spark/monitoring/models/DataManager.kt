package com.jetbrains.spark.monitoring.models
