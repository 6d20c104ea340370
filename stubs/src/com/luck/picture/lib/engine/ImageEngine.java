// Stand-in for PictureSelector's ImageEngine: what the picker's own gallery would draw its
// thumbnails with. The system picker opened here draws its own.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
