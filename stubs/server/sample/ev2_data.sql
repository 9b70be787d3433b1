-- Event 2's data (event_data): no buttons and no sponsors, so it opens on its start page.
INSERT INTO Extra_Menu VALUES (1, 1, 'M', 'm_home', 'Home', 'Home', '', '', '', '', '40,40', '2E7D32', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (2, 2, 'M', 'm_program', 'Programma', 'Programme', '', '', '', '', '40,40', '2E7D32', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (3, 3, 'M', 'm_speakers', 'Relatori', 'Speakers', '', '', '', '', '40,40', '2E7D32', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (4, 4, 'M', 'm_sponsors', 'Sponsor', 'Sponsors', '', '', '', '', '40,40', '2E7D32', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (5, 5, 'M', 'm_pois', 'Luoghi', 'Places', '', '', '', '', '40,40', '2E7D32', 'FFFFFF', 1);
INSERT INTO Extra_Menu VALUES (6, 6, 'M', 'm_informations', 'Informazioni', 'Information', '', '', '', '', '40,40', '2E7D32', 'FFFFFF', 1);

INSERT INTO POI_Cat VALUES (1, 1, 'Sede', 'Venue', 1);
INSERT INTO POI VALUES (1, 1, 1, '45.4640,9.1900', 'Aula Magna', 'Great hall', 'Piano terra', 'Ground floor');

INSERT INTO Info VALUES (1, 1, 'Iscrizione', 'Registration', '<p>Gratuita.</p>', '<p>Free of charge.</p>');
