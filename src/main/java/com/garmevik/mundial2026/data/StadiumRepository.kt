/*
 * Supplies a fixed, in-memory list of sixteen host stadiums, built once when StadiumRepository is
 * first accessed. Each entry is a Stadium whose flagEmoji is computed from its country string at
 * that moment. Country and surface are stored as display text rather than codes, so any filter by
 * country must match exact strings such as "USA", "Meksyk" or "Kanada". Images are drawable
 * resource ids from the generated R class.
 */
package com.garmevik.mundial2026.data

import com.garmevik.mundial2026.R

/**
 * A Kotlin object is initialised lazily and once per process, so every caller shares the same list
 * instance.
 */
object StadiumRepository {

    /**
     * The entries are listed by capacity, largest first, from 87000 down to 45000. Arguments are
     * positional in the order id, name, country, city, capacity, surface, yearOpened, image.
     * Swapping two String arguments, such as city and country, still compiles but gives the wrong
     * flag and labels. The ids are short lowercase keys, and nothing here checks that they are
     * unique. yearOpened is text, so "1966" and "2020" compare as strings, not numbers. listOf
     * returns a read-only List.
     */
    val stadiumList = listOf(
        Stadium(
            "azteca",
            "Estadio Azteca",
            "Meksyk",
            "Mexico City",
            87000,
            "Trawa",
            "1966",
            R.drawable.azteca
        ),
        Stadium(
            "metlife",
            "MetLife Stadium",
            "USA",
            "East Rutherford, New Jersey",
            82566,
            "Sztuczna",
            "2010",
            R.drawable.metlife
        ),
        Stadium(
            "att",
            "AT&T Stadium",
            "USA",
            "Arlington, Texas",
            80000,
            "Sztuczna",
            "2009",
            R.drawable.att
        ),
        Stadium(
            "arrowhead",
            "Arrowhead Stadium",
            "USA",
            "Kansas City, Missouri",
            76416,
            "Trawa",
            "1972",
            R.drawable.arrowhead
        ),
        Stadium(
            "nrg",
            "NRG Stadium",
            "USA",
            "Houston, Texas",
            72220,
            "Sztuczna",
            "2002",
            R.drawable.nrg
        ),
        Stadium(
            "mercedes_benz",
            "Mercedes-Benz Stadium",
            "USA",
            "Atlanta, Georgia",
            71000,
            "Sztuczna",
            "2017",
            R.drawable.mercedes_benz
        ),
        Stadium(
            "sofi",
            "SoFi Stadium",
            "USA",
            "Inglewood, California",
            70240,
            "Sztuczna",
            "2020",
            R.drawable.sofi
        ),
        Stadium(
            "lincoln",
            "Lincoln Financial Field",
            "USA",
            "Philadelphia, Pennsylvania",
            69796,
            "Trawa",
            "2003",
            R.drawable.lincoln
        ),
        Stadium(
            "lumen",
            "Lumen Field",
            "USA",
            "Seattle, Washington",
            69000,
            "Sztuczna",
            "2002",
            R.drawable.lumen
        ),
        Stadium(
            "levis",
            "Levi's Stadium",
            "USA",
            "Santa Clara, California",
            68500,
            "Trawa",
            "2014",
            R.drawable.levis
        ),
        Stadium(
            "gillette",
            "Gillette Stadium",
            "USA",
            "Foxborough, Massachusetts",
            65878,
            "Sztuczna",
            "2002",
            R.drawable.gillette
        ),
        Stadium(
            "hard_rock",
            "Hard Rock Stadium",
            "USA",
            "Miami Gardens, Florida",
            64767,
            "Trawa",
            "1987",
            R.drawable.hard_rock
        ),
        Stadium(
            "bc_place",
            "BC Place",
            "Kanada",
            "Vancouver, British Columbia",
            54500,
            "Sztuczna",
            "1983",
            R.drawable.bc_place
        ),
        Stadium(
            "bbva",
            "Estadio BBVA",
            "Meksyk",
            "Monterrey",
            53500,
            "Trawa",
            "2015",
            R.drawable.bbva
        ),
        Stadium(
            "akron",
            "Estadio Akron",
            "Meksyk",
            "Zapopan (Guadalajara)",
            49850,
            "Trawa",
            "2010",
            R.drawable.akron
        ),
        Stadium(
            "bmo",
            "BMO Field",
            "Kanada",
            "Toronto, Ontario",
            45000,
            "Hybryda",
            "2007",
            R.drawable.bmo
        )
    )
}
