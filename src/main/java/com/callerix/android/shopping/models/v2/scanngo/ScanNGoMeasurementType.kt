package com.callerix.android.shopping.models.v2.scanngo

/**
 * How a receipt line is measured: by weight (the measure and consumption units match) or in
 * pieces.
 */
enum class ScanNGoMeasurementType {
    WEIGHT,
    PIECES
}
