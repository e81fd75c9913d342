package pl.k2.droidoaudioteka.domain

class Consts {
    object Config {

        /** The maximum number of bytes the VM will attempt to use. */
        private val MAX_HEAP_SIZE_IN_B = Runtime.getRuntime().maxMemory()
        /** Picasso memory cache size is 25% of max heap size. */
        val PICASSO_MEMORY_CACHE_SIZE_IN_B: Int = (MAX_HEAP_SIZE_IN_B / 4).toInt()
    }
}
