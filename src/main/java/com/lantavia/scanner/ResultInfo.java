package com.lantavia.scanner;

import java.io.Serializable;

/**
 * One result of a malware scan, kept between runs in the scan results file of its scan type.
 */
public class ResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
