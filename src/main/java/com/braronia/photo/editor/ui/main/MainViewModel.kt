package com.braronia.photo.editor.ui.main

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.photo.editor.data.model.GalleryImage
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainViewModel @Inject constructor() : ViewModel() {

    /**
     * Paging state lasts as long as the ViewModel, so each call returns the next page of the
     * query.
     */
    private var startingRow: Int = 0
    private var rowsToLoad: Int = 0
    private var allLoaded: Boolean = false
    /** Pages are read off the main thread, one at a time, since each moves the paging state. */
    private val pageLock = Mutex()

    fun getImagesFromGallery(context: Context, pageSize: Int, list: (List<GalleryImage>) -> Unit) {
        viewModelScope.launch {
            flow {
                // A failure is only printed, and the callback then gets no list.
                emit(pageLock.withLock { fetchGalleryImages(context, pageSize) })
            }.flowOn(Dispatchers.IO).catch { exception ->
                exception.printStackTrace()
            }.collect { loadedImages ->
                list(loadedImages)
            }
        }
    }

    private fun fetchGalleryImages(context: Context, rowsPerLoad: Int): List<GalleryImage> {
        val galleryCursor: Cursor? = getGalleryCursor(context)
        val galleryImages: MutableList<GalleryImage>

        if (galleryCursor != null && !allLoaded) {
            //initialize array
            galleryImages = ArrayList(galleryCursor.count)
            //check if all of the gallery images are loaded, we use a boolean to ensure that we don't start loading them again
            allLoaded = rowsToLoad == galleryCursor.count
            // On the first call, the target of 0 becomes the page size.
            rowsToLoad = if (rowsToLoad < rowsPerLoad) rowsPerLoad else rowsToLoad
            try {
                //iterate through cursor moving it starting from startingRow until we reach rowsToLoad
                for (startingRow in startingRow until rowsToLoad) {
                    //move cursor to a specific position
                    galleryCursor.moveToPosition(startingRow)
                    //get the image id and build its content uri
                    val imageId = galleryCursor.getString(galleryCursor.getColumnIndex(MediaStore.Images.Media._ID))
                    val imageUri = getImageUri(imageId)
                    //add image to the galleryImages array
                    galleryImages.add(GalleryImage(imageUri))
                }
            } catch (exception: Exception) {
                // If the page is larger than the image count, reading past the end throws here.
                // Images added before that point are kept.
                exception.printStackTrace()
            }

            startingRow = rowsToLoad

            rowsToLoad = when {
                // check if there are images left and if we passed a valid page size to load
                // (we check if it's not greater than the number of images we can actually load).
                rowsPerLoad <= galleryCursor.count && rowsToLoad < galleryCursor.count -> {
                    // For example, with 50 images, a target of 40 and a page of 20, 10 remain, so
                    // the target becomes 50 rather than 60.
                    val remindedRows = galleryCursor.count - rowsToLoad
                    when {
                        // since this can be a corner cases we load all of the reminded
                        // images if they are less that the page size
                        remindedRows <= rowsPerLoad -> galleryCursor.count
                        else -> rowsToLoad + rowsPerLoad
                    }
                }
                else -> galleryCursor.count
            }
            // close the cursor to release resources
            galleryCursor.close()
            return galleryImages
        }
        galleryCursor?.close()
        return emptyList()
    }

    private fun getGalleryCursor(context: Context): Cursor? {
        val galleryImageUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED)
        // The query runs again on every call, newest modified first, and row positions refer to
        // this new result.
        return context.contentResolver
            .query(
                galleryImageUrl,
                columns,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )
    }

    private fun getImageUri(imageId: String): Uri {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return ContentUris.withAppendedId(uri, imageId.toLong())
    }
}
