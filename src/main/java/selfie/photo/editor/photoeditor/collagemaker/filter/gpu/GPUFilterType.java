/*
 * Ordinal order matters: GPUFilterFactory picks each constant's LOOKS row by its ordinal minus
 * one. A constant may therefore only be added or moved together with its row.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu;

/**
 * The filters of the filter bar: NOFILTER leaves the picture as it is, FILTER_00 to FILTER_24 are
 * the looks that GPUFilterFactory builds.
 */
public enum GPUFilterType {
    NOFILTER,
    FILTER_00,
    FILTER_01,
    FILTER_02,
    FILTER_03,
    FILTER_04,
    FILTER_05,
    FILTER_06,
    FILTER_07,
    FILTER_08,
    FILTER_09,
    FILTER_10,
    FILTER_11,
    FILTER_12,
    FILTER_13,
    FILTER_14,
    FILTER_15,
    FILTER_16,
    FILTER_17,
    FILTER_18,
    FILTER_19,
    FILTER_20,
    FILTER_21,
    FILTER_22,
    FILTER_23,
    FILTER_24
}
