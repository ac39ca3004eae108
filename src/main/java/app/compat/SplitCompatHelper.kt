/*
 * Collects several small interface implementations and static helpers in one class:
 * collection-to-array copying, conversion of window-extension folding features into window-layout
 * objects, and reflective changes to a class loader's pathList that add dex and native-library
 * paths. Dex installation runs from installDex or installZipDexElements into installDexElements.
 * That method reads pathList through getPathList, returns early if the file is already listed, and
 * can ask an OptimizationChecker such as isOptimized here before it appends new elements.
 * installNativeLibraryPath changes two pathList fields, holding the lock on the class object for
 * each change. The companion objects are the only shared state.
 */
package app.compat

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.Log
import androidx.window.extensions.layout.FoldingFeature
import androidx.window.extensions.layout.WindowLayoutInfo
import androidx.window.layout.FoldingFeatureInfo
import androidx.window.layout.HardwareFoldingFeature
import androidx.window.layout.WindowFeatures
import androidx.window.layout.WindowBoundsCalculator
import com.google.android.play.core.assetpacks.AssetPackLogger
import com.google.android.play.core.assetpacks.PackExtractor
import com.google.android.play.core.internal.SplitCompatException
import com.google.android.play.core.internal.ReflectionException
import common.EmptyIterable
import common.EmptyIterator
import common.ValueStore
import config.FailureListener
import config.ValueSupplier
import dns.HostResolver
import geometry.RectBounds
import reflection.Reflection
import shape.PathBuilder
import splitcompat.ArrayFieldAccessor
import splitcompat.DexElementMaker
import splitcompat.ElementMaker
import splitcompat.NativeLibraryInstaller
import splitcompat.OptimizationChecker
import splitcompat.PathElementMaker
import splitcompat.SplitInstaller
import text.StringResolver
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Collections

class SplitCompatHelper() : StringResolver,
    FailureListener,
    ValueSupplier,
    SplitInstaller,
    OptimizationChecker,
    HostResolver {

    constructor(variant: Int) : this()

    companion object {
        // instance, Noop and Fallback are three distinct objects of this class; the class declares
        // no instance state, so they behave alike and differ only by identity.
        @JvmField
        val instance = SplitCompatHelper()

        @JvmField
        val emptyIterator: Iterator<*> = EmptyIterator()

        @JvmField
        val emptyIterable: Iterable<*> = EmptyIterable()

        @JvmField
        val Noop = SplitCompatHelper()

        @JvmField
        val Fallback = SplitCompatHelper()

        // Returned by toArray for an empty collection, so that case allocates nothing.
        @JvmField
        val emptyObjectArray: Array<Any?> = arrayOfNulls(0)

        // Copies the collection into a new Object array and copes with a reported size that
        // differs from what the iterator yields: a shorter run is trimmed and a longer one grows
        // the array. A size of 0, or an iterator that is empty from the start, gives
        // emptyObjectArray.
        @JvmStatic
        fun toArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any>(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        // The array is full: return it if the iterator is done, otherwise grow it
                        // and go on.
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // The collection yielded more elements than it reported, grow by half
                            var newSize = next * 3 + 1 ushr 1
                            // ushr binds looser than arithmetic, so this is (next*3+1) ushr 1; for
                            // next 4 that is 13 ushr 1 = 6. If the result does not exceed next, it
                            // is clamped to the fixed cap, and OutOfMemoryError is thrown once
                            // next has reached that cap.
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // Fewer elements than reported: for example, size 5 with 3 yielded
                            // returns a copy of length 3.
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
            }
            return emptyObjectArray
        }

        // Works like Collection.toArray(T[]): it fills the caller's array when the reported size
        // fits and otherwise returns a new array. It tolerates an iterator that yields more or
        // fewer elements than size reports.
        @JvmStatic
        fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            var i = 0
            if (size == 0) {
                // Empty collection: the caller's array comes back unchanged except for a null
                // marker at index 0.
                if (array.size > 0) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // The caller's array is reused when the size fits; otherwise a new array with
                    // the same component type is made by reflection, so a String array stays a
                    // String array.
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // The collection yielded more elements than it reported, grow by half
                            var newSize = next * 3 + 1 ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // When the caller's array had room, a null goes right after the last
                            // element and that array is returned. For example, 3 elements in an
                            // array of 5 set index 3 to null and leave index 4 alone. A grown or
                            // new array is trimmed instead.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
                // Non-zero reported size but an empty iterator: handled like an empty collection.
                if (array.size > 0) {
                    array[0] = null
                }
            }
            return array
        }

        // Converts one extension FoldingFeature into a HardwareFoldingFeature. It returns null for
        // an unknown type or state, and for bounds that do not form a fold line across the current
        // window.
        @JvmStatic
        fun translateFoldingFeature(activity: Activity, feature: FoldingFeature): FoldingFeatureInfo? {
            val type: HardwareFoldingFeature.Type = when (feature.type) {
                FoldingFeature.TYPE_FOLD -> HardwareFoldingFeature.Type.FOLD
                FoldingFeature.TYPE_HINGE -> HardwareFoldingFeature.Type.HINGE
                else -> return null
            }
            val state: FoldingFeatureInfo.State = when (feature.state) {
                FoldingFeature.STATE_FLAT -> FoldingFeatureInfo.State.FLAT
                FoldingFeature.STATE_HALF_OPENED -> FoldingFeatureInfo.State.HALF_OPENED
                else -> return null
            }
            val bounds = feature.bounds
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            val calculator = WindowBoundsCalculator.INSTANCE
            // Window bounds depend on API level. API 30+ reads currentWindowMetrics. API 29 reads
            // the hidden windowConfiguration by reflection and falls back to calculator.computeWindowBounds on any
            // reflection failure. API 28 uses calculator.computeWindowBounds, and older levels use the display rect
            // size.
            val sdk = Build.VERSION.SDK_INT
            val windowBounds: Rect
            if (sdk >= 30) {
                windowBounds = activity.windowManager.currentWindowMetrics.bounds
            } else if (sdk >= 29) {
                val configuration = activity.resources.configuration
                windowBounds = try {
                    val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
                    declaredField.isAccessible = true
                    val windowConfiguration = declaredField.get(configuration)
                    val rect = windowConfiguration.javaClass.getDeclaredMethod("getBounds").invoke(windowConfiguration) as Rect
                    Rect(rect)
                } catch (e: NoSuchFieldException) {
                    Log.w("s", e)
                    calculator.computeWindowBounds(activity)
                } catch (e: NoSuchMethodException) {
                    Log.w("s", e)
                    calculator.computeWindowBounds(activity)
                } catch (e: IllegalAccessException) {
                    Log.w("s", e)
                    calculator.computeWindowBounds(activity)
                } catch (e: java.lang.reflect.InvocationTargetException) {
                    Log.w("s", e)
                    calculator.computeWindowBounds(activity)
                }
            } else if (sdk >= 28) {
                windowBounds = calculator.computeWindowBounds(activity)
            } else {
                // Before API 28, getRectSize gives the app area, which may leave out the
                // navigation bar.
                windowBounds = Rect()
                val defaultDisplay = activity.windowManager.defaultDisplay
                defaultDisplay.getRectSize(windowBounds)
                // Outside multi-window mode, the navigation bar height is added to the bottom if
                // that reaches the real display height, else to the right if that reaches the real
                // width. For example, bottom 1794, inset 126 and real height 1920 set bottom to
                // 1920.
                if (!activity.isInMultiWindowMode) {
                    val point = Point()
                    defaultDisplay.getRealSize(point)
                    val inset = calculator.navigationBarHeight(activity)
                    val extendedBottom = windowBounds.bottom + inset
                    if (extendedBottom == point.y) {
                        windowBounds.bottom = extendedBottom
                    } else {
                        val extendedRight = windowBounds.right + inset
                        if (extendedRight == point.x) {
                            windowBounds.right = extendedRight
                        }
                    }
                }
            }
            val windowRect = Rect(windowBounds.left, windowBounds.top, windowBounds.right, windowBounds.bottom)
            var valid = true
            val height = bottom - top
            // Bounds with zero width and zero height are rejected. Otherwise the feature must span
            // exactly the full window width or the full window height, but not both. With a
            // 1080x2000 window, bounds 1080 wide and 20 high pass, while 500x20, 1200x20 and
            // 1080x2000 fail.
            if (!(height == 0 && right - left == 0)) {
                val width = right - left
                if (width != windowRect.width() && height != windowRect.height() || width < windowRect.width() && height < windowRect.height()
                    || width == windowRect.width() && height == windowRect.height()) {
                    valid = false
                }
            } else {
                valid = false
            }
            return if (valid) {
                // The result keeps the feature's own bounds; windowRect is used only for the check
                // above.
                HardwareFoldingFeature(RectBounds(feature.bounds), type, state)
            } else {
                null
            }
        }

        // Keeps, in their original order, only the display features that are FoldingFeatures and
        // that translateFoldingFeature accepts; other features, and rejected ones, are dropped.
        @JvmStatic
        fun translateLayoutInfo(activity: Activity, info: WindowLayoutInfo): WindowFeatures {
            val list = ArrayList<FoldingFeatureInfo>()
            for (feature in info.displayFeatures) {
                val translated = if (feature is FoldingFeature) {
                    translateFoldingFeature(activity, feature)
                } else {
                    null
                }
                if (translated == null) {
                    continue
                }
                list.add(translated)
            }
            return WindowFeatures(list)
        }

        // Reads the loader's pathList field, wrapping any failure in ReflectionException with the field and class
        // names.
        @JvmStatic
        fun getPathList(loader: ClassLoader): Any {
            val field = Reflection.findField(loader, "pathList")
            try {
                return Any::class.java.cast(field.get(loader))
            } catch (e: Exception) {
                throw ReflectionException(String.format("Failed to get value of field %s of type %s on object of type %s", field.name, loader.javaClass.name, Any::class.java.name), e)
            }
        }

        // Adds the parent directories of the given native library files to the loader's native
        // search path. An empty set changes nothing.
        @JvmStatic
        fun installNativeLibraryPath(loader: ClassLoader, nativeLibraries: Set<File>, elementMaker: PathElementMaker) {
            if (nativeLibraries.isEmpty()) return
            // Only parent directories are registered; the set keeps one entry when several
            // libraries share a directory.
            val directories = HashSet<File?>()
            for (file in nativeLibraries) {
                directories.add(file.parentFile)
            }
            val pathList = getPathList(loader)
            val nativeDirectories = Reflection.fieldAccessor(pathList, "nativeLibraryDirectories", List::class.java)
            // removeAll followed by addAll moves these directories to the end of
            // nativeLibraryDirectories without duplicating them. The class-object lock makes this
            // read-modify-write serial with the change to nativeLibraryPathElements below.
            synchronized(SplitCompatHelper::class.java) {
                val list = ArrayList<Any?>(nativeDirectories.get() as Collection<*>)
                list.removeAll(directories)
                list.addAll(directories)
                nativeDirectories.set(list)
            }
            // Only the three-argument call fills suppressedExceptions. elementMaker must be a
            // PackExtractor, or the cast below throws ClassCastException.
            val suppressedExceptions = ArrayList<IOException>()
            val directoryList = ArrayList<File?>(directories)
            // When variant is 2, the three-argument makePathElements is used with a null optimized
            // directory, and IO failures are collected. Otherwise the one-argument form is used.
            val array: Array<Any> = when ((elementMaker as PackExtractor).variant) {
                2 -> Reflection.invokeThreeArgs(pathList, "makePathElements", Array<Any>::class.java, List::class.java, directoryList,
                    File::class.java, null, List::class.java, suppressedExceptions) as Array<Any>
                else -> Reflection.invokeOneArg(pathList, "makePathElements", Array<Any>::class.java, List::class.java, directoryList) as Array<Any>
            }
            // Any collected IO failure throws here, with every failure attached as suppressed.
            // nativeLibraryPathElements is then left untouched, while the directory list changed
            // above stays as updated.
            if (suppressedExceptions.isNotEmpty()) {
                val error = SplitCompatException("Error in makePathElements")
                val size = suppressedExceptions.size
                for (i in 0 until size) {
                    error.addSuppressed(suppressedExceptions[i])
                }
                throw error
            }
            // The new elements reach nativeLibraryPathElements only after they have all been built
            // without error, under the same lock as the directory update.
            synchronized(SplitCompatHelper::class.java) {
                ArrayFieldAccessor(pathList, Reflection.findField(pathList, "nativeLibraryPathElements"), Any::class.java).prepend(array.asList())
            }
        }

        // Delegates with a kind-1 DexElementMaker, reads each existing element's "zip" field and
        // uses PackExtractor(1) as the optimization checker.
        @JvmStatic
        fun installZipDexElements(loader: ClassLoader, optimizedDirectory: File, sourceFile: File, skipOptimizationCheck: Boolean, name: String?): Boolean {
            return installDexElements(loader, optimizedDirectory, sourceFile, skipOptimizationCheck, DexElementMaker(1), "zip", PackExtractor(1))
        }

        // Adds sourceFile to the loader's dexElements. Returns true when it is added or already
        // present, and false when the optimization check refuses it. Throws SplitCompatException
        // after appending if element creation reported IO failures.
        @JvmStatic
        fun installDexElements(loader: ClassLoader, optimizedDirectory: File, sourceFile: File, skipOptimizationCheck: Boolean, elementMaker: ElementMaker, fileFieldName: String, checker: OptimizationChecker): Boolean {
            val suppressedExceptions = ArrayList<IOException>()
            val pathList = getPathList(loader)
            val dexElements = Reflection.arrayFieldAccessor(pathList, "dexElements", Any::class.java)
            val elements = (dexElements.get() as Array<Any>).asList()
            val files = ArrayList<File>()
            // Each existing element's file is read from the field named by fileFieldName;
            // File.equals compares pathnames, so the same path counts as already installed.
            for (element in elements) {
                files.add(Reflection.fieldAccessor(element, fileFieldName, File::class.java).get() as File)
            }
            // Already installed: nothing is added and the call reports success, so repeated calls
            // are harmless.
            if (files.contains(sourceFile)) {
                return true
            }
            // Unless the check is skipped, a file the checker reports as not optimized is refused
            // with a warning, and pathList is not changed.
            if (!skipOptimizationCheck && !checker.isOptimized(pathList, sourceFile, optimizedDirectory)) {
                Log.w("SplitCompat", "Should be optimized " + sourceFile.path)
                return false
            }
            val sources = ArrayList(Collections.singleton(sourceFile))
            // elementMaker must be a DexElementMaker. Kind 0 calls makeDexElements with ArrayList
            // parameter types; any other kind calls makePathElements with List types. Both receive
            // optimizedDirectory.
            val array: Array<Any> = when ((elementMaker as DexElementMaker).kind) {
                0 -> Reflection.invokeThreeArgs(pathList, "makeDexElements", Array<Any>::class.java, ArrayList::class.java, sources,
                    File::class.java, optimizedDirectory, ArrayList::class.java, suppressedExceptions) as Array<Any>
                else -> Reflection.invokeThreeArgs(pathList, "makePathElements", Array<Any>::class.java, List::class.java, sources,
                    File::class.java, optimizedDirectory, List::class.java, suppressedExceptions) as Array<Any>
            }
            // Elements that were built are appended even if some files failed. The failures are
            // then logged one by one, appended to dexElementsSuppressedExceptions and reported by
            // throwing.
            dexElements.append(array.asList())
            if (suppressedExceptions.isNotEmpty()) {
                val error = SplitCompatException("DexPathList.makeDexElement failed")
                val size = suppressedExceptions.size
                for (i in 0 until size) {
                    Log.e("SplitCompat", "DexPathList.makeDexElement failed", suppressedExceptions[i])
                }
                ArrayFieldAccessor(pathList, Reflection.findField(pathList, "dexElementsSuppressedExceptions"), IOException::class.java).append(suppressedExceptions)
                throw error
            }
            return true
        }
    }

    override fun get(): Any? {
        return ValueStore.instance.get().value()
    }

    /**
     * The failure is only logged as a warning; nothing is rethrown, so the caller carries on.
     */
    override fun onFailure(exception: Exception) {
        AssetPackLogger.DEFAULT.warn(String.format("Could not sync active asset packs. %s", exception))
    }

    /**
     * Calls DexFile.isDexOptNeeded on the source path by reflection and reports the file as
     * optimized when no dexopt is needed. If the DexFile class is missing, it logs an error and
     * returns false.
     */
    override fun isOptimized(pathList: Any, sourceFile: File, optimizedDirectory: File): Boolean {
        val isDexOptNeeded: Boolean
        try {
            isDexOptNeeded = Reflection.invokeStatic(Class.forName("dalvik.system.DexFile"), "isDexOptNeeded", Boolean::class.javaObjectType,
                String::class.java, sourceFile.path) as Boolean
        } catch (e: ClassNotFoundException) {
            Log.e("SplitCompat", "Unexpected missing dalvik.system.DexFile.")
            return false
        }
        return !isDexOptNeeded
    }

    override fun resolve(first: String?, second: String?): String? = null

    /**
     * A NullPointerException from getAllByName is rethrown as UnknownHostException with the
     * original as cause, so callers only have to handle the usual lookup failure.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }

    /**
     * Same route as installZipDexElements, but it reads each element's "path" field and uses
     * PackExtractor(4) as the checker.
     */
    override fun installDex(loader: ClassLoader, optimizedDirectory: File, sourceFile: File, skipOptimizationCheck: Boolean): Boolean {
        return installDexElements(loader, optimizedDirectory, sourceFile, skipOptimizationCheck, DexElementMaker(1), "path", PackExtractor(4))
    }

    override fun installNativeLibraries(loader: ClassLoader, nativeLibraries: Set<File>) {
        NativeLibraryInstaller.install(loader, nativeLibraries)
    }

    fun applyToPath(path: PathBuilder, first: Float, second: Float, third: Float) {
        throw NullPointerException()
    }
}
