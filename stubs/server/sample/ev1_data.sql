-- Event 1's data (event_data): a menu row for every item, buttons, web items, sponsors, POIs, information.
INSERT INTO Extra_Menu VALUES (1, 1, 'M', 'm_home', 'Home', 'Home', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (2, 2, 'M', 'm_search', 'Cerca', 'Search', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (3, 3, 'M', 'm_program', 'Programma', 'Programme', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (4, 4, 'M', 'm_speakers', 'Relatori', 'Speakers', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (5, 5, 'M', 'm_agenda', 'La mia agenda', 'My agenda', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (6, 6, 'M', 'm_sponsors', 'Sponsor', 'Sponsors', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (7, 7, 'M', 'm_pois', 'Luoghi', 'Places', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (8, 8, 'M', 'm_informations', 'Informazioni', 'Information', '', '', '', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (9, 9, 'W', '', 'Benvenuto', 'Welcome', '<h1>Welcome</h1><p>Welcome to the congress.</p>', '<h1>Welcome</h1><p>Welcome to the congress.</p>', '', 'bt_welcome.png', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (10, 10, 'W', '', 'Sito del congresso', 'Congress site', '', '', 'https://www.content.example/pages/congress.html', '', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (11, 11, 'C', '{"segueAction":"toProgram"}', 'Programma', 'Programme', '', '', '', 'bt_program.png', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (12, 12, 'C', '{"segueAction":"toSpeakersList"}', 'Relatori', 'Speakers', '', '', '', 'bt_speakers.png', '40,40', '1565C0', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (13, 13, 'C', '', 'Come arrivare', 'Getting there', '', '', 'https://www.content.example/pages/travel.html', 'bt_travel.png', '40,40', '1565C0', 'FFFFFF', 1);

INSERT INTO Expo VALUES (1, 1, 'Beta Medical', 'B12', 'Dispositivi', 'Devices', 'Monitor e sensori', 'Monitors and sensors', 'Via Roma 1, Roma', 'www.beta.example', '+39 06 1234567', 'info@beta.example', 'Laura Conti', '', 'logo_beta.png', 'icon_beta.png', 'expo_map.png', 40, 60, 120, 80);
INSERT INTO Expo VALUES (2, 2, 'Alfa Pharma', 'A01', 'Farmaci', 'Drugs', 'Farmaci cardiovascolari', 'Cardiovascular drugs', '', 'https://www.alfa.example', '', 'info@alfa.example', '', '', 'logo_alfa.png', 'icon_alfa.png', 'expo_map.png', 300, 200, 100, 100);
INSERT INTO Expo VALUES (3, 3, '3D Devices', 'C07', 'Stampa 3D', '3D printing', 'Modelli anatomici', 'Anatomical models', '', '', '', '', '', '', '', '', 'expo_map.png', 200, 400, 80, 60);

INSERT INTO POI_Cat VALUES (1, 1, 'Sede', 'Venue', 1);
INSERT INTO POI_Cat VALUES (2, 2, 'Ristoranti', 'Restaurants', 0);
INSERT INTO POI VALUES (1, 1, 1, '41.8350,12.4690', 'Palazzo dei Congressi', 'Congress centre', 'Ingresso principale', 'Main entrance');
INSERT INTO POI VALUES (2, 2, 1, '41.8360,12.4700', 'Parcheggio', 'Car park', 'Parcheggio coperto', 'Covered car park');
INSERT INTO POI VALUES (3, 1, 2, '41.8400,12.4750', 'Trattoria Da Mario', 'Trattoria Da Mario', 'Cucina romana', 'Roman food');
INSERT INTO POI VALUES (4, 2, 2, '41.8300,12.4600', 'Pizzeria Bella', 'Pizzeria Bella', 'Pizza al taglio', 'Pizza by the slice');

INSERT INTO Info VALUES (1, 1, 'Segreteria', 'Secretariat', '<p>Aperta dalle 8 alle 18.</p>', '<p>Open from 8 to 18.</p>');
INSERT INTO Info VALUES (2, 2, 'Crediti formativi', 'Education credits', '<p>Il questionario va compilato online.</p>', '<p>Fill in the questionnaire online.</p>');
