-- The tables of an event's data database (event_data).
CREATE TABLE Extra_Menu (id INTEGER PRIMARY KEY, ord INTEGER, buttonType TEXT, arg TEXT, title_it TEXT, title_en TEXT,
  content_it TEXT, content_en TEXT, url TEXT, icon TEXT, iconSize TEXT, buttonColor TEXT, textColor TEXT, buttonAlpha REAL);
CREATE TABLE Expo (id INTEGER PRIMARY KEY, ord INTEGER, name TEXT, code TEXT, cat_it TEXT, cat_en TEXT, desc_it TEXT, desc_en TEXT,
  address TEXT, web TEXT, tel TEXT, email TEXT, contact TEXT, fax TEXT, logoFile TEXT, iconFile TEXT, mapFile TEXT,
  boxX INTEGER, boxY INTEGER, boxW INTEGER, boxH INTEGER);
CREATE TABLE POI_Cat (id INTEGER PRIMARY KEY, ord INTEGER, title_it TEXT, title_en TEXT, isVenue INTEGER);
CREATE TABLE POI (id INTEGER PRIMARY KEY, ord INTEGER, id_cat INTEGER, lat_long TEXT, title_it TEXT, title_en TEXT, desc_it TEXT, desc_en TEXT);
CREATE TABLE Info (id INTEGER PRIMARY KEY, ord INTEGER, title_it TEXT, title_en TEXT, desc_it TEXT, desc_en TEXT);
CREATE TABLE App_Event_Media (id INTEGER PRIMARY KEY, type TEXT, file TEXT);
