// Stand-in for Glide's DiskCacheStrategy: the cache choice a request names.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC
}
