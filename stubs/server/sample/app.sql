-- The info database (appdb): the top menu, the event list and the page titles.
CREATE TABLE top_menu (id INTEGER PRIMARY KEY, ord INTEGER, title_it TEXT, title_en TEXT, content_it TEXT, content_en TEXT,
  link TEXT, image TEXT, imageRetina TEXT, textColor TEXT, buttonColor TEXT, buttonAlpha REAL, buttonType TEXT, imageSize TEXT, arg TEXT);
INSERT INTO top_menu VALUES (1, 1, 'Congresso Nazionale 2027', 'National Congress 2027', '', '', '', 'tm_congress.png', 'tm_congress@2x.png', 'FFFFFF', '1565C0', 0.8, 'S', '40,40', '1');
INSERT INTO top_menu VALUES (2, 2, 'Tutti gli eventi', 'All events', '', '', '', 'tm_events.png', '', 'FFFFFF', '2E7D32', 0.8, 'E', '40,40', '');
INSERT INTO top_menu VALUES (3, 3, 'Chi siamo', 'About us', '<h1>About us</h1><p>The society that runs these events.</p>', '<h1>About us</h1><p>The society that runs these events.</p>', '', 'missing.png', '', '000000', 'FFC107', 0.5, 'W', '', '');
INSERT INTO top_menu VALUES (4, 4, 'Sito web', 'Web site', '', '', 'https://www.content.example/pages/site.html', '', '', 'FFFFFF', '6A1B9A', 1.0, 'W', '40,40', '');

CREATE TABLE events (id INTEGER PRIMARY KEY, icon TEXT, splash TEXT, ord INTEGER, title TEXT, description TEXT, code TEXT,
  venue TEXT, city TEXT, startDate TEXT, endDate TEXT, eventDbName TEXT, programDbName TEXT);
INSERT INTO events VALUES (1, 'ev1_icon.png', 'ev1', 2, 'Congresso Nazionale 2027', 'The yearly national congress', 'CN27', 'Palazzo dei Congressi', 'Roma', '12/05/2027', '13/05/2027', 'ev1_data.db', 'ev1_program.db');
INSERT INTO events VALUES (2, 'ev2_icon.png', 'ev2', 1, 'Workshop Regionale 2027', 'A one-day regional workshop', 'WR27', 'Aula Magna', 'Milano', '20/10/2027', '20/10/2027', 'ev2_data.db', 'ev2_program.db');

CREATE TABLE page_titles (page_id TEXT, title_it TEXT, title_en TEXT);
INSERT INTO page_titles VALUES ('sessionlist', 'Sessioni', 'Sessions');
INSERT INTO page_titles VALUES ('sessiondetail', 'Sessione', 'Session');
INSERT INTO page_titles VALUES ('report', 'Relazione', 'Report');
INSERT INTO page_titles VALUES ('poimap', 'Mappa', 'Map');
INSERT INTO page_titles VALUES ('sponsormap', 'Mappa espositori', 'Exhibition map');
