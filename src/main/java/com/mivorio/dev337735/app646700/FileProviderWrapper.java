/*
 * Extends the support library FileProvider without adding any behavior.
 */
package com.mivorio.dev337735.app646700;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
