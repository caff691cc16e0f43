package com.garmevik.mundial2026.data

/**
 * Read-only list. Entries are built positionally as name, author, license, source URL. Since all
 * four parameters are String, reordering AssetCredit's parameters would still compile but silently
 * swap values.
 * Licence text is free-form and shown as written, so the same licence can appear in more than one
 * wording.
 */
val creditsList = listOf(
    AssetCredit(
        "Estadio Azteca", "Photo Author 1", "CC BY 4.0",
        "https://commons.wikimedia.org/wiki/File:Vista_a%C3%A9rea_nocturna_del_Estadio_Azteca.jpg"
    ),
    AssetCredit(
        "MetLife Stadium", "Photo Author 2", "CC BY 2.0",
        "https://commons.wikimedia.org/wiki/File:New_Meadowlands_Stadium_Mezz_Corner.jpg"
    ),
    AssetCredit(
        "AT&T Stadium", "Photo Author 3", "Domena Publiczna",
        "https://commons.wikimedia.org/wiki/File:Cowboysstadium_js_crop.jpg"
    ),
    AssetCredit(
        "Arrowhead Stadium", "Photo Author 4", "CC BY-SA 3.0",
        "https://commons.wikimedia.org/wiki/File:Aerial_view_of_Arrowhead_Stadium_08-31-2013.jpg"
    ),
    AssetCredit(
        "NRG Stadium", "Photo Author 5", "CC BY-SA 2.0",
        "https://commons.wikimedia.org/wiki/File:Reliantstadium.jpg"
    ),
    AssetCredit(
        "Mercedes-Benz Stadium", "Photo Author 6", "CC BY-SA 4.0",
        "https://commons.wikimedia.org/wiki/File:Mercedes_Benz_Stadium_time_lapse_capture_2017-08-13.jpg"
    ),
    AssetCredit(
        "SoFi Stadium", "Photo Author 7", "CC BY-SA 4.0",
        "https://commons.wikimedia.org/wiki/File:Sofistadium_2020.jpg"
    ),
    AssetCredit(
        "Lincoln Financial Field", "Photo Author 8", "CC BY-SA 2.0",
        "https://commons.wikimedia.org/wiki/File:Lincoln_Financial_Field_(Aerial_view).jpg"
    ),
    AssetCredit(
        "Lumen Field", "Photo Author 9", "CC BY-SA 3.0",
        "https://commons.wikimedia.org/wiki/File:CenturyLink_Field_Sounders_layout.jpg"
    ),
    AssetCredit(
        "Levi's Stadium", "Photo Author 9", "Domena Publiczna",
        "https://commons.wikimedia.org/wiki/File:Levi%27s_Stadium_in_February_2016_prior_to_Super_Bowl_50_(24398261729).jpg"
    ),
    AssetCredit(
        "Gillette Stadium", "Photo Author 10", "CC BY-SA 3.0",
        "https://commons.wikimedia.org/wiki/File:Gillette_Dec_08.jpg"
    ),
    AssetCredit(
        "Hard Rock Stadium", "Photo Author 11", "CC BY 2.0",
        "https://commons.wikimedia.org/wiki/File:Sun_Life_Stadium_aerial_2012.jpg"
    ),
    AssetCredit(
        "BC Place", "Photo Author 12", "CC BY 2.0",
        "https://commons.wikimedia.org/wiki/File:B.C._Place_from_False_Creek_(cropped).jpg"
    ),
    AssetCredit(
        "Estadio BBVA", "Photo Author 13", "CC BY 2.0",
        "https://commons.wikimedia.org/wiki/File:Estadio_BBVA_Bancomer_(1).jpg"
    ),
    AssetCredit(
        "Estadio Akron", "Photo Author 14", "CC0 1.0 (Domena Publiczna)",
        "https://commons.wikimedia.org/wiki/File:Estadio_Akron_02-07-2022_cabecera_sur_lado_derecho.jpg"
    ),
    AssetCredit(
        "BMO Field", "Photo Author 15", "CC BY-SA 3.0",
        "https://commons.wikimedia.org/wiki/File:West-stand-bmo-field.jpg"
    )
)
